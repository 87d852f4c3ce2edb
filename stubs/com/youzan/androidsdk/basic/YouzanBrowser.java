// Stand-in for the shop SDK (com.youzan.androidsdk.basic.YouzanBrowser): a WebView that keeps the
// subscribed events, fires the chooser event when a page asks for a file (the host hands the
// picked file back with receiveFile), the auth event when a shop page has loaded while it holds no token
// (needLogin when the page is a login page), fires the share event from sharePage() with the
// page's title and link, and keeps the token given to sync (set as a cookie of the page).
package com.youzan.androidsdk.basic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.ui.YouzanClient;

public class YouzanBrowser extends WebView implements YouzanClient {
    private AbsAuthEvent mAuthEvent;
    private AbsChooserEvent mChooserEvent;
    private AbsShareEvent mShareEvent;
    private YouzanToken mToken;
    private ValueCallback<Uri[]> mFileCallback;
    private static final int FILE_CHOOSER_REQUEST = 0x2a;

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void subscribe(AbsAuthEvent event) {
        mAuthEvent = event;
    }

    @Override
    public void subscribe(AbsChooserEvent event) {
        mChooserEvent = event;
    }

    @Override
    public void subscribe(AbsShareEvent event) {
        mShareEvent = event;
    }

    /** Wraps the app's client so that a finished shop page can ask for a token. */
    @Override
    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
                if (mToken == null && mAuthEvent != null && WebUtil.isYouzanPage(url)) {
                    mAuthEvent.call(getContext(), url.contains("login"));
                }
            }
        });
    }

    /** Wraps the app's chrome client so that a page's file request reaches the chooser event. */
    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (mChooserEvent == null) {
                    return false;
                }
                try {
                    mChooserEvent.call(getContext(), params.createIntent(), FILE_CHOOSER_REQUEST);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                mFileCallback = callback;
                return true;
            }
        });
    }

    /** Hands the chooser's result (null when nothing was picked) to the page that asked. */
    public void receiveFile(int requestCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST && mFileCallback != null) {
            mFileCallback.onReceiveValue(data == null || data.getData() == null ? null : new Uri[]{data.getData()});
            mFileCallback = null;
        }
    }

    public void sync(YouzanToken token) {
        mToken = token;
        if (getUrl() != null && token.getCookieKey() != null) {
            CookieManager.getInstance().setCookie(getUrl(), token.getCookieKey() + "=" + token.getCookieValue());
        }
    }

    public void sharePage() {
        if (mShareEvent != null) {
            mShareEvent.call(getContext(), new GoodsShareModel(getTitle(), getUrl(), "", ""));
        }
    }
}
