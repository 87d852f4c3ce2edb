/*
 * Robolectric test of the visitor's help screen that taps each entry in turn. It checks a
 * not-supported toast, the FAQ web page with its title, a text copied to the clipboard with a
 * toast, a phone-permission request that dials once granted, and the back button closing the
 * screen.
 */
package com.dratelor.guest.main;

import static com.dratelor.guest.main.VisitorDeviceListTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dratelor.testutil.AppLauncher;
import com.dratelor.web.JVWebViewActivity;
import com.jovetech.CloudSee.guest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuestHelperTest {

    @Test
    public void entriesDoTheirPartsAndGrantedPhoneDials() throws Exception {
        // Resets device storage and re-arms ButterKnife's click debounce left from earlier tests.
        VisitorDeviceListTest.fresh();
        JVHelperActivity help = (JVHelperActivity) AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(),
                JVHelperActivity.class));
        // Customer service isn't offered to visitors; only a toast appears.
        click(help.findViewById(R.id.rlyt_customer_service));
        assertEquals(help.getString(R.string.guest_not_support_func), ShadowToast.getTextOfLatestToast());

        click(help.findViewById(R.id.rlyt_faq));
        Intent faq = shadowOf(help).getNextStartedActivity();
        assertEquals(JVWebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(R.string.help_faq, faq.getIntExtra("titleResId", 0));
        assertEquals("http://www.help.example/Android/", faq.getStringExtra("url"));

        click(help.findViewById(R.id.rlyt_wechat));
        ClipboardManager cm = (ClipboardManager) help.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(help.getString(R.string.help_wechat_copy_toast), ShadowToast.getTextOfLatestToast());

        // The permission is requested first; the dial intent starts only after AppLauncher grants
        // it.
        help.checkPhonePermission();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(help).getLastRequestedPermission().requestedPermissions[0]);
        AppLauncher.allowRequestedPermissions(help);
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in; it doesn't place the call.
        assertEquals("tel:4000000000", dial.getDataString());

        click(help.findViewById(R.id.left_btn));
        assertTrue(help.isFinishing());
    }
}
