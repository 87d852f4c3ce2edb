/*
 * Checks the news tab's web page by driving its WebViewClient directly. openTab signs in and finds
 * the tab's fragment view, and setUp keeps the page's WebView, its Robolectric shadow and its
 * client. load then replays the callbacks a page load fires, and the tests read the shadow's
 * recorded loads, history and back or reload counts, the top bar's icons and the activities
 * started. Backend runs for each test and is stopped after it.
 */
package com.dratelor.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dratelor.person.web.WebApi;
import com.dratelor.testutil.AppLauncher;
import com.dratelor.testutil.Backend;
import com.dratelor.web.JVWebViewActivity;
import com.jovetech.CloudSee.customer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private static final String HOME = WebApi.TAB_DYNAMIC_URL;
    private FragmentActivity main;
    private View page;
    private WebView web;
    private ShadowWebView shadow;
    private WebViewClient client;

    /** Signs in as "demo" and opens the tab's page of the main screen. */
    static View openTab(int tabId, Class<? extends Fragment> type) {
        JVMainActivity main = MainScreenTest.logIn();
        main.findViewById(tabId).performClick();
        AppLauncher.wait(Duration.ofMillis(200));
        // Drains every activity the login and tab switch queued, so a later getNextStartedActivity
        // only returns intents started by the test's own actions.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // Only the activity's top-level fragments are searched; the first one of the requested
        // type wins, and null comes back when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    static int iconOf(View page, int id) {
        ImageView icon = page.findViewById(id);
        // Gives the drawable resource the icon was built from, or -1 whenever it is not VISIBLE
        // (INVISIBLE and GONE alike), so assertTopBar can pass -1 for a hidden icon.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : -1;
    }

    /** A finger pulls the frame down from its top and lets go, through the activity's window. */
    public static void pull(Activity activity, View frame) {
        int[] at = new int[2];
        // The events go through the activity's window, so the frame's window position is their
        // origin; x stays 100px right of its left edge.
        frame.getLocationInWindow(at);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Offsets below the frame's top: down at 10, a small move to 60, a long one to 460, and up
        // at 460, a 450px pull in all.
        float[] ys = {10, 60, 460, 460};
        for (int i = 0; i < ys.length; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], at[0] + 100, at[1] + ys[i], 0));
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        page = openTab(R.id.tab_news, JVNewsFragment.class);
        main = (FragmentActivity) page.getContext();
        web = page.findViewById(R.id.news_wv);
        shadow = shadowOf(web);
        // The shadow only records what is asked of the WebView, so the tests fire the client's
        // callbacks themselves through load.
        client = shadow.getWebViewClient();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private void load(String url, boolean failed) {
        // Follows a failing load's order: started, then the error, then finished, so the fragment
        // sees the error before the page ends.
        client.onPageStarted(web, url, null);
        if (failed) {
            client.onReceivedError(web, -2, "net error", url);
        }
        client.onPageFinished(web, url);
    }

    private void assertTopBar(int left, int right) {
        assertEquals(left, iconOf(page, R.id.topbar_left_icon));
        assertEquals(right, iconOf(page, R.id.topbar_right_icon));
    }

    @Test
    public void newsTabLoadsPageAndTopBarFollowsHistory() {
        assertEquals(HOME, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(HOME);
        load(HOME, false);
        // With only HOME in history, the left icon is the centre one and the right icon is hidden;
        // one page deeper, the back and close icons both appear.
        assertTopBar(R.drawable.selector_center_icon, -1);
        shadow.pushEntryToHistory("https://news.example/a");
        load("https://news.example/a", false);
        assertTopBar(R.drawable.selector_back_icon, R.drawable.selector_close_icon);

        // Back steps back inside the page instead of leaving the screen: one goBack call, and the
        // activity stays open.
        main.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(main.isFinishing());

        shadow.pushEntryToHistory("https://news.example/b");
        // The right (close) button loads HOME even with a further history entry; once that page
        // finishes, no back step remains and the bar is back in its home state.
        page.findViewById(R.id.right_btn).performClick();
        assertEquals(HOME, shadow.getLastLoadedUrl());
        load(HOME, false);
        assertFalse(web.canGoBack());
        assertTopBar(R.drawable.selector_center_icon, -1);
    }

    @Test
    public void loadErrorShowsErrorLayoutUntilPullToRefreshLoadsAgain() {
        View error = page.findViewById(R.id.load_error);
        load(HOME, true);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        pull(main, page.findViewById(R.id.load_more_list_view_ptr_frame));
        // The pull reloads once and hides the error at once, before the new load finishes; a clean
        // finish then shows the page again.
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());
        load(HOME, false);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void linksOpenShopScreenOrOtherApps() throws Exception {
        // false leaves ordinary news links to the WebView, while a shop link is taken over and
        // opens its own screen.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://news.example/story"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/goods/7"));
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(JVWebViewActivity.class.getName(), shop.getComponent().getClassName());
        // The five extras are joined into one string so a single assertion checks them all; the
        // ids and phone come from the signed-in user.
        assertEquals("https://shop.example/goods/7 " + R.string.shop + " 100001 demo 13800000001",
                shop.getStringExtra("url") + " " + shop.getIntExtra("titleResId", 0) + " " + shop.getStringExtra("userId")
                        + " " + shop.getStringExtra("lastLoginUser") + " " + shop.getStringExtra("userPhone"));

        String link = "weixin://dl/moments";
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        Intent outside = shadowOf(main).getNextStartedActivity();
        // With no activity registered for the link's scheme, the client still starts an activity,
        // but with HOME as its data and the new-task flag.
        assertEquals(HOME, outside.getDataString());
        assertTrue((outside.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ComponentName app = new ComponentName("com.tencent.mm", "com.tencent.mm.Ui");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("weixin");
        // An implicit ACTION_VIEW intent only resolves to filters with the default category; once
        // this one is registered, the link itself is sent out.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, filter);
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
