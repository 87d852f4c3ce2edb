/*
 * Opens the shop tab on a login page stored in preferences, with Backend running, and checks how
 * the shop fragment's WebView clients react. A finished login page either fetches a login cookie
 * or toasts the failed call's message. Scrolling moves the main screen's bottom bar, a file
 * chooser request is answered with the picked file, and the share button opens a dialog.
 * pageGetsThePickedFile is public and static so any host activity and WebView can run the same
 * chooser check.
 */
package com.dratelor.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.testutil.AppLauncher;
import com.dratelor.testutil.Backend;
import com.jovetech.CloudSee.customer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    private static final String LOGIN_PAGE = "https://shop.example/login";
    private View page;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // It must be stored before the tab opens, since the fragment loads it first, as the first
        // test asserts.
        MySharedPreference.putString("tab_shop", LOGIN_PAGE);
        page = NewsFragmentTest.openTab(R.id.tab_shop, JVShopFragment.class);
        web = page.findViewById(R.id.webview);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void shopLoginPageGetsUsersTokenFromBackEnd() throws Exception {
        assertEquals(LOGIN_PAGE, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, LOGIN_PAGE);
        CookieManager cookies = CookieManager.getInstance();
        // The cookie arrives asynchronously, so await polls until it is set.
        MainScreenTest.await(() -> cookies.getCookie(LOGIN_PAGE) != null);
        // the stand-in's cookie value tells the login call with the user's id and nick name
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest("cookie|login|100001|CSA_demo".getBytes("UTF-8"))) {
            // Two lowercase hex digits per byte; the first 32 digits, 16 bytes of the digest, make
            // the expected value.
            hex.append(String.format("%02x", b));
        }
        assertEquals("open_cookie_YOUR_CLIENT_ID=" + hex.substring(0, 32), cookies.getCookie(LOGIN_PAGE));
    }

    @Test
    public void failedLoginCallToastsItsMessage() throws Exception {
        // It is changed after setUp, so the login call reads the address when it is made; the
        // added path makes the call fail.
        System.setProperty("backend.url", System.getProperty("backend.url") + "/missing");
        shadowOf(web).getWebViewClient().onPageFinished(web, LOGIN_PAGE);
        MainScreenTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server error (404)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingDownHidesTheBottomBarAndUpShowsIt() {
        View bar = ((JVMainActivity) page.getContext()).getBottomBar();
        web.scrollTo(0, 300);
        AppLauncher.wait(Duration.ofSeconds(1));
        // Y minus top is the bar's translation: after a second's animation it equals the bar's
        // height, a full slide down, and it is back to 0 once the page returns to the top; 0.5px
        // absorbs rounding.
        assertEquals(bar.getHeight(), bar.getY() - bar.getTop(), 0.5f);
        web.scrollTo(0, 0);
        AppLauncher.wait(Duration.ofSeconds(1));
        assertEquals(bar.getTop(), bar.getY(), 0.5f);
    }

    /** The page asks for a picture and the user picks one in the chooser: the page receives it. */
    public static void pageGetsThePickedFile(Activity host, WebView web) {
        // A one-slot array lets the lambda store the value the page's callback receives.
        Uri[][] got = new Uri[1][];
        // FileChooserParams is abstract, so every method is supplied; createIntent's GET_CONTENT
        // image intent is what the assertions below check.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        });
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning RESULT_OK with the picked Uri as its data must reach the callback as a
        // one-element array.
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[0]);
    }

    @Test
    public void shopPageGetsThePickedFile() {
        pageGetsThePickedFile((Activity) page.getContext(), web);
    }

    @Test
    public void shareButtonOpensShareDialog() {
        page.findViewById(R.id.right_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
