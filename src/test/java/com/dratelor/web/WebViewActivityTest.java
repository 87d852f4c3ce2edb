/*
 * Drives JVWebViewActivity under Robolectric with ShadowWebView. open builds the screen from an
 * intent, sets it up with window focus, and keeps the controller, screen, WebView, shadow and
 * WebViewClient for the tests. The tests then call the clients the screen registered (title,
 * download, page start, error and finish) to play what a live page would. They check the title
 * bar, view visibility, and the shadow's counts of back and reload calls.
 */
package com.dratelor.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dratelor.main.NewsFragmentTest;
import com.dratelor.main.ShopFragmentTest;
import com.jovetech.CloudSee.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The screen is never destroyed here: its onDestroy ends the process. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "https://news.example/a";
    private ActivityController<JVWebViewActivity> controller;
    private JVWebViewActivity screen;
    private WebView web;
    private ShadowWebView shadow;
    private WebViewClient client;

    /**
     * The caller's extras carry the URL and options. setClass adds the component, so tests can
     * pass a bare intent.
     */
    private void open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), JVWebViewActivity.class);
        controller = Robolectric.buildActivity(JVWebViewActivity.class, intent).setup().windowFocusChanged(true);
        screen = controller.get();
        web = screen.findViewById(R.id.webview);
        shadow = shadowOf(web);
        // Read after setup, so this is the client the screen installed while creating, and tests
        // call it directly.
        client = shadow.getWebViewClient();
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.topbar_title)).getText().toString();
    }

    @Test
    public void opensUrlWithGivenTitleAndRightButtonCloses() {
        // titleResId sets the bar title from a string resource, which here is Shop.
        open(new Intent().putExtra("url", URL).putExtra("titleResId", R.string.shop));
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals("Shop", title());
        ShopFragmentTest.pageGetsThePickedFile(screen, web);
        Configuration land = new Configuration(screen.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation is handled in place: the controller keeps the same instance rather than
        // recreating the screen.
        controller.configurationChange(land);
        assertSame(screen, controller.get());
        // Without the share flag, the right button closes the screen.
        screen.findViewById(R.id.right_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageTitlesFollowHistoryAndBackClosesAtTheFirstPage() {
        Bundle extra = new Bundle();
        extra.putString("url", URL);
        // The URL may instead arrive inside a Bundle under "extra".
        open(new Intent().putExtra("extra", extra));
        assertEquals(URL, shadow.getLastLoadedUrl());
        WebChromeClient chrome = shadow.getWebChromeClient();
        // Two history entries are pushed, each followed by its title. The bar shows the latest
        // title.
        shadow.pushEntryToHistory(URL);
        chrome.onReceivedTitle(web, "First");
        shadow.pushEntryToHistory("https://news.example/b");
        chrome.onReceivedTitle(web, "Second");
        assertEquals("Second", title());
        // With an entry behind, back calls goBack once and restores the first page's title instead
        // of finishing. At the first page, back finishes the screen.
        screen.onBackPressed();
        assertEquals("First", title());
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareAtRightButtonWithEmptyTitle() {
        // titleResId -1 leaves the title empty. bShareAtRightBtn turns the right button into
        // share, which shows a dialog and keeps the screen open.
        open(new Intent().putExtra("url", URL).putExtra("titleResId", -1).putExtra("bShareAtRightBtn", true));
        assertEquals("", title());
        screen.findViewById(R.id.right_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void downloadsGoToViewerAndErrorPageRefreshesByPull() {
        open(new Intent().putExtra("url", URL));
        // A download is handed to an ACTION_VIEW intent carrying the file URL, for another app to
        // open.
        shadow.getDownloadListener().onDownloadStart(URL + ".pdf", "ua", "", "application/pdf", 10);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL + ".pdf", view.getDataString());

        View frame = screen.findViewById(R.id.ptr_frame);
        View error = screen.findViewById(R.id.error);
        // A pull while no error is showing does not reload.
        NewsFragmentTest.pull(screen, frame);
        assertEquals(0, shadow.getReloadInvocations());
        client.onPageStarted(web, URL, null);
        // An error reported between page start and finish swaps the WebView for the error view.
        // The next pull then reloads once, and a clean load swaps the views back.
        client.onReceivedError(web, -2, "net error", URL);
        client.onPageFinished(web, URL);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        NewsFragmentTest.pull(screen, frame);
        assertEquals(1, shadow.getReloadInvocations());
        client.onPageStarted(web, URL, null);
        client.onPageFinished(web, URL);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }
}
