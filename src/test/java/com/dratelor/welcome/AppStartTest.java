package com.dratelor.welcome;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dratelor.login.JVLoginActivity;
import com.dratelor.testutil.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherWithNoAccountReachesLoginAfterSplash() {
        Activity screen = AppLauncher.launchPastSplash();
        assertEquals(JVLoginActivity.class, screen.getClass());
    }
}
