/*
 * Sends three tagged Volley GETs to Backend through VolleyUtil's queue, then checks that a failure
 * reaches the error listener as a RequestError and that cancelling one tag drops only that
 * request.
 */
package com.dratelor.person.web;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.dratelor.main.MainScreenTest;
import com.dratelor.testutil.AppLauncher;
import com.dratelor.testutil.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VolleyUtilTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void failureReachesListenerAsRequestErrorAndCancelDropsOnlyItsTag() throws Exception {
        Backend.start();
        // The queue must be set up before the first get.
        VolleyUtil.initQueue(RuntimeEnvironment.getApplication());
        AtomicReference<JSONObject> a = new AtomicReference<>();
        AtomicReference<JSONObject> b = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        VolleyUtil.get("a", WebApi.APP_UPDATE_URL, null, a::set, error::set);
        VolleyUtil.get("b", WebApi.APP_UPDATE_URL, null, b::set, error::set);
        // The empty client_id makes this call fail; its error goes to the shared error listener.
        VolleyUtil.get("c", WebApi.BACKEND_URL + "/youzan/initToken?client_id=", null, b::set, error::set);
        // The cancel comes right after enqueuing, before any reply could arrive.
        VolleyUtil.cancel("a");
        MainScreenTest.await(() -> b.get() != null && error.get() != null);
        // The extra 200ms gives a cancelled reply time to show up, so a staying null shows it was
        // dropped.
        AppLauncher.wait(Duration.ofMillis(200));
        assertEquals(1, (int) b.get().getInteger("version"));
        assertNull(a.get());
        assertEquals("Server error (400)", ((RequestError) error.get()).getErrorMessage());
    }
}
