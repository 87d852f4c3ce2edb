/*
 * Shows the shop web page in a YouzanBrowser, with a top bar, a progress bar, a pull-to-refresh
 * frame and an error panel around it. onCreateView builds the view once and picks the start URL:
 * the stored "tab_shop" value if there is one, otherwise WebApi.TAB_SHOP_URL. It then subscribes
 * browser events, installs the web clients and loads the page. The web clients move the progress
 * bar, switch the left top-bar icon to a back icon once history exists, and swap the page for the
 * error panel when a load fails. Auth events fetch a token from a server and sync it into the
 * browser, and scrolling slides the host activity's bottom bar in and out.
 */
package com.dratelor.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.refresh.PtrDefaultHandler;
import com.dratelor.base.refresh.PtrFrameLayout;
import com.dratelor.base.refresh.PtrHandler;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.PageProgressView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.commons.AccountUtils;
import com.dratelor.person.web.RequestError;
import com.dratelor.person.web.VolleyUtil;
import com.dratelor.person.web.WebApi;
import com.dratelor.share.ShareUtils;
import com.dratelor.share.bean.ShareData;
import com.dratelor.view.ObservableWebView;
import com.dratelor.view.animate.TranslateAnimateHelper;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.ui.YouzanClient;

import java.util.Locale;

/**
 * 商城
 */
public class JVShopFragment extends BaseFragment {
    private final String TAG = "JVShopFragment";

    @BindView(R.id.topbar)
    TopBarLayout mTopBarView;

    @BindView(R.id.progressbar)
    PageProgressView mProgressbar;

    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;

    @BindView(R.id.webview)
    YouzanBrowser mWebView;

    @BindView(R.id.error)
    LinearLayout mErrorLayout;

    /**
     * Set by onReceivedError and cleared in onPageStarted, so onPageFinished can tell whether the
     * load that just ended reported an error.
     */
    private boolean isLoadFailed;

    /**
     * Cached root; onCreateView inflates and binds it only once and returns this same instance on
     * later calls.
     */
    private View mRootView;
    private Context mContext;
    /**
     * Host activity, cast in onAttach; it supplies the bottom bar and the package manager used for
     * non-web links.
     */
    private JVMainActivity mActivity;
    /**
     * True between onResume and onPause.
     */
    private boolean isPageShow;
    /**
     * Smallest vertical scroll step, in pixels, that moves the bottom bar.
     */
    private int mTouchSlop;
    /**
     * Start URL of the shop, also opened externally when a non-web link has no handler.
     */
    private String mUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be a JVMainActivity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (JVMainActivity) context;
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is created again, the cached root is reused, so the setup and first load
        // below run once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_shop, container, false);
            ButterKnife.bind(this, mRootView);
            mTopBarView.setTopBar(
                    R.drawable.selector_center_icon,
                    R.drawable.selector_share_icon,
                    R.string.shop,
                    mTopbarListener);

            String url = MySharedPreference.getString("tab_shop");
            if (TextUtils.isEmpty(url)) {
                url = WebApi.TAB_SHOP_URL;
            }
            mUrl = url;

            // Event handlers and web clients are installed before the first loadUrl, so the first
            // page's auth, progress and error callbacks are handled.
            setupWebView(mWebView);
            initWebviewSetting();

            doPullRefreshConfig();

            // The first load goes through the inherited mHandler and runs 100 ms later, not inside
            // onCreateView.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(mUrl);
                }
            }, 100);
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageShow = true;
        // The WebView is resumed and paused together with the fragment.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageShow = false;
        mWebView.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Completes a file pick started through AbsChooserEvent; a cancelled pick passes null
        // instead of the returned Intent.
        mWebView.receiveFile(requestCode, resultCode == Activity.RESULT_OK ? data : null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These tags match the token requests made in setupWebView, so pending ones are dropped
        // when the view goes away.
        VolleyUtil.cancel("YouzanLogin");
        VolleyUtil.cancel("YouzanInit");

        // onCreateView returns the cached root again, and a view that still has a parent cannot be
        // added to a new container, so it is detached here.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    private void doPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull hides the error panel and reloads the current page; onPageFinished then
                // ends the refresh and again chooses between page and error panel.
                mErrorLayout.setVisibility(View.GONE);
                mWebView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void switchToOriginal() {
        mTopBarView.setLeftButtonRes(R.drawable.selector_center_icon);
    }

    /**
     * Shows the back icon while the browser has history; the left-button click then calls goBack.
     */
    private void switchToWeb() {
        mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
    }

    private void initWebviewSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // The shop's browser is a plain WebView, so its scrolls reach the bottom-bar callback here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The listener exists only from API 23 (M), so on older devices scrolling does not
            // move the bottom bar. Deltas are new offset minus old, so scrolling further down
            // gives a positive dy.
            mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    mOnScrollChangedCallback.onScroll(x - oldX, y - oldY);
                }
            });
        }
    }

    /**
     * While loading, the bar is shown at the given percentage; at 100 or more it is filled and
     * hidden. Example: 40 shows the bar at 40, and 100 hides it.
     */
    public void updateProgress(int newProgress) {
        if (newProgress >= 100) {
            mProgressbar.setProgress(100);
            mProgressbar.setVisibility(View.GONE);
        } else {
            mProgressbar.setVisibility(View.VISIBLE);
            mProgressbar.setProgress(newProgress * 100 / 100);
        }
    }

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(newProgress);
        }
    };

    private final WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            isLoadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https return false, so the WebView loads them itself. Any other scheme, or
            // a URL with no scheme, is handed to the system and is not loaded in the WebView.
            boolean override = true;
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                override = false;
            } else {

                // Example: a tel: link starts the matching activity directly when one resolves.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                ComponentName componentName = intent.resolveActivity(mActivity.getPackageManager());
                if (componentName != null) {
                    startActivity(intent);
                } else {
                    // If no activity handles the link, the shop's start URL is opened with
                    // ACTION_VIEW in a new task instead.
                    uri = Uri.parse(mUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
            return override;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clears the failure flag for the new load before any error for it can arrive.
            isLoadFailed = false;

            // The left icon is updated here as well as in onPageFinished, so it matches the
            // history as soon as navigation starts.
            if (mWebView.canGoBack()) {
                switchToWeb();
            } else {
                switchToOriginal();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // mWebView becomes null once the view binding is cleared.
            if (mWebView == null) {
                MyLog.v(TAG, "shop fragment's webview is null.");
                return;
            }

            if (mWebView.canGoBack()) {
                switchToWeb();
            } else {
                switchToOriginal();
            }

            // A failed load hides the browser and shows the error panel over a transparent frame;
            // a good load shows the browser over the window color.
            if (isLoadFailed) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mPtrFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                mErrorLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mPtrFrame.setBackgroundColor(getResources().getColor(R.color.window));
            }

            // Ends any running pull-to-refresh on every finish, whether the load failed or not.
            mPtrFrame.refreshComplete();
        }
    };

    /**
     * isFirstMove and mAnimateHelper are set up lazily on the first scroll callback.
     */
    private boolean isFirstMove = true;
    private TranslateAnimateHelper mAnimateHelper;
    /**
     * The left button steps back only when history exists and otherwise does nothing; the right
     * button asks the browser to share the current page.
     */
    private View.OnClickListener mTopbarListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.left_btn) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            } else if (id == R.id.right_btn) {
                mWebView.sharePage();
            }
        }
    };

    private ObservableWebView.OnScrollChangedCallback mOnScrollChangedCallback = new ObservableWebView.OnScrollChangedCallback() {
        @Override
        public void onScroll(int dx, int dy) {
            // The bottom bar is looked up once, on the first scroll, and its Y at that moment
            // becomes the helper's start position.
            if (isFirstMove) {
                isFirstMove = false;
                View view = mActivity.getBottomBar();
                mAnimateHelper = TranslateAnimateHelper.get(view);
                mAnimateHelper.setStartY(view.getY());
                mAnimateHelper.setMode(TranslateAnimateHelper.MODE_BOTTOM);
            }
            // Steps no larger than the touch slop are ignored. Example: with a slop of 16 px, dy =
            // 10 does nothing, dy = -30 shows a hidden bar, and dy = 30 hides a shown one.
            if (Math.abs(dy) > mTouchSlop) {
                // state 0: bottom bar hidden, state 1: bottom bar shown
                if (dy < 0) {
                    if (mAnimateHelper.getState() == 0) {
                        mAnimateHelper.show();
                    }
                } else if (dy > 0) {
                    if (mAnimateHelper.getState() == 1) {
                        mAnimateHelper.hide();
                    }
                }
            }
        }
    };

    /**
     * mWebView is passed in here as a YouzanClient; three events are subscribed on it: auth, file
     * chooser and share.
     */
    private void setupWebView(YouzanClient client) {

        client.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean shouldLogin) {
                // When a login is requested, the login endpoint gets the user id plus the profile
                // fields from getYouzanExtraDatas. Otherwise initToken gets the user id only. Both
                // replies are synced into the browser the same way.
                if (shouldLogin) {
                    String params = getYouzanExtraDatas();

                    String url = String.format(Locale.CHINA, "https://shop-api.example/youzan/login?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&open_user_id=%s",
                            AccountUtils.getInstance().getNewUserId()) + params;
                    VolleyUtil.get("YouzanLogin", url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    syncYouzanUser(response);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The error is cast to RequestError to read the message shown
                                    // in the toast.
                                    RequestError me = (RequestError) error;
                                    ToastUtil.show(mActivity, me.getErrorMessage());
                                }
                            });
                } else {
                    String url = String.format(Locale.CHINA, "https://shop-api.example/youzan/initToken?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&open_user_id=%s",
                            AccountUtils.getInstance().getNewUserId());
                    VolleyUtil.get("YouzanInit", url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    syncYouzanUser(response);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    RequestError me = (RequestError) error;
                                    ToastUtil.show(mActivity, me.getErrorMessage());
                                }
                            });
                }
            }
        });

        client.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                // The picked file comes back in onActivityResult.
                JVShopFragment.this.startActivityForResult(intent, requestCode);
            }
        });

        client.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel shareInfoData) {
                showShare(shareInfoData);
            }
        });
    }

    /**
     * Builds the profile query string appended to the login URL; gender is always 0 and avatar
     * always empty. Example: user name user1 and phone 123 give
     * &nick_name=CSA_user1&gender=0&telephone=123&avatar= followed by &extra and the encoded user
     * name.
     */
    private String getYouzanExtraDatas() {
        String nick_name = Uri.encode("CSA_" + MySharedPreference.getString("UserName"));
        String extra = "&extra" + Uri.encode(MySharedPreference.getString("UserName"));
        int gender = 0;
        String phone = Uri.encode(AccountUtils.getInstance().getPhone());
        String avatar = "";
        return "&nick_name=" + nick_name + "&gender=" + gender + "&telephone=" + phone + "&avatar=" + avatar + extra;
    }

    private void syncYouzanUser(JSONObject response) {
        // Copies access_token, cookie_key and cookie_value from the server reply into a token and
        // hands it to the browser through sync.
        YouzanToken yt = new YouzanToken();
        try {
            yt.setAccessToken(response.getString("access_token"));
            yt.setCookieKey(response.getString("cookie_key"));
            yt.setCookieValue(response.getString("cookie_value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebView.sync(yt);
    }

    private void showShare(GoodsShareModel shareInfoData) {
        // Maps the browser's share model onto the app's ShareData, with imgUrl becoming the image
        // URL, and opens the app's share UI.
        ShareData shareInfo = new ShareData();
        shareInfo.setTitle(shareInfoData.getTitle());
        shareInfo.setLink(shareInfoData.getLink());
        shareInfo.setDesc(shareInfoData.getDesc());
        shareInfo.setImageUrl(shareInfoData.getImgUrl());
        ShareUtils share = new ShareUtils(mContext);
        share.show(shareInfo);
    }
}
