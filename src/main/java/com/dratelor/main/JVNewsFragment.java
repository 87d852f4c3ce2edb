/*
 * Shows a web page inside a pull-to-refresh frame and routes navigation from it. onCreateView
 * builds the view once, picks the start URL and posts its load. The WebViewClient decides which
 * links stay in the WebView, which open the shop activity and which go to other apps. Page start
 * and finish events swap the top bar between home and browsing icons and toggle the error layout.
 * isClickClose and isLoadFailed are set by one callback and read by a later one, so they depend on
 * the WebView's start, error, finish order.
 */
package com.dratelor.main;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.refresh.PtrDefaultHandler;
import com.dratelor.base.refresh.PtrFrameLayout;
import com.dratelor.base.refresh.PtrHandler;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.view.PageProgressView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.commons.AccountUtils;
import com.dratelor.person.web.WebApi;
import com.dratelor.web.JVWebViewActivity;
import com.youzan.androidsdk.basic.WebUtil;

public class JVNewsFragment extends BaseFragment {

	private final String TAG = "JVNewsFragment";

	@BindView(R.id.topbar)
	TopBarLayout mTopBarView;

	@BindView(R.id.web_progressbar)
	PageProgressView mProgressbar;

	@BindView(R.id.load_error)
	LinearLayout mErrorLayout;

	@BindView(R.id.load_more_list_view_ptr_frame)
	PtrClassicFrameLayout mPtrFrame;

	@BindView(R.id.news_wv)
	WebView mWebView;

	/**
	 * Start page: the stored "tab_dynamic" preference when it is non-empty, else
	 * WebApi.TAB_DYNAMIC_URL. The close button reloads it, and it is the fallback data when no app
	 * resolves a link.
	 */
	private String mUrl;

	/**
	 * Set by the close button and consumed in onPageFinished, so the history is cleared only after
	 * the reloaded start page finishes.
	 */
	private boolean isClickClose;

	/**
	 * Reset in onPageStarted, set in onReceivedError, read in onPageFinished, so it reflects only
	 * the current load.
	 */
	private boolean isLoadFailed;

	/**
	 * Cached so a later onCreateView returns the same view, bindings and loaded page instead of
	 * inflating again.
	 */
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates, binds and loads; later calls skip to the return.
		if (mRootView == null) {
			mRootView = inflater
					.inflate(R.layout.fragment_news, container, false);
			ButterKnife.bind(this, mRootView);

			mTopBarView.setTopBar(R.drawable.selector_center_icon, -1,
					R.string.news, mTopbarListener);

			String url = MySharedPreference.getString("tab_dynamic");
			if (TextUtils.isEmpty(url)) {
				mUrl = WebApi.TAB_DYNAMIC_URL;
			} else {
				mUrl = url;
			}
			// The settings and both clients are installed first so the posted load below already
			// reports progress and is routed through mWebViewClient.
			initWebviewSetting();
			doPullRefreshConfig();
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
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	/**
	 * Returns true when a back step was taken in the web history, false when there was none and
	 * the caller must handle Back itself.
	 */
	public boolean onBackPressed() {
        boolean result = false;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
            result = true;
		}
        return result;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != mRootView) {
			// onCreateView hands out the same view again, and a View that still has a parent
			// cannot be added to a new container, so it is detached here.
			ViewGroup viewgroup = (ViewGroup) mRootView.getParent();
			viewgroup.removeView(mRootView);
		}
	}

	/**
	 * The left button steps back in the web history. The right button reloads mUrl and flags the
	 * history to be cleared when that load finishes.
	 */
	private View.OnClickListener mTopbarListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int viewId = view.getId();

			if (viewId == R.id.left_btn) {
				// 左侧按钮
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			} else if (viewId == R.id.right_btn) {
				// 右侧按钮
				isClickClose = true;
				// 重新加载动态tab
				mWebView.loadUrl(mUrl);
			}
		}

	};

	/**
	 * checkCanDoRefresh defers to PtrDefaultHandler's check on whether the content can be pulled
	 * down. A refresh hides the error layout and reloads, and onPageFinished ends it with
	 * refreshComplete.
	 */
	private void doPullRefreshConfig() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mErrorLayout.setVisibility(View.GONE);
				mWebView.reload();
			}
		});
	}

	/**
	 * Home icons for when there is no history: the centre icon on the left, and -1 on the right,
	 * the same value setTopBar gets for the right button in onCreateView.
	 */
	private void switchToOriginal() {
		mTopBarView.setLeftButtonRes(R.drawable.selector_center_icon);
		mTopBarView.setRightButtonRes(-1);
	}

	/**
	 * Browsing icons, shown while there is history: back on the left, close on the right.
	 */
	private void switchToWeb() {
		mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
		mTopBarView.setRightButtonRes(R.drawable.selector_close_icon);
	}

	private void initWebviewSetting() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
	}

	/**
	 * @param progress 加载进度 (0-100)
	 */
	public void updateProgress(int progress) {
		// Values of 100 or more hide the bar at 100. Otherwise the bar is shown with that value,
		// e.g. 40 shows 40.
		if (progress >= 100) {
			mProgressbar.setProgress(100);
			mProgressbar.setVisibility(View.GONE);
		} else {
			mProgressbar.setVisibility(View.VISIBLE);
			mProgressbar.setProgress(100 * progress / 100);
		}
	}

	/**
	 * 跳转到商城页面
	 */
	private void jumpShop(String url) {
		// SINGLE_TOP reuses JVWebViewActivity if it is already on top. The extras carry the URL,
		// the shop title and the current account's id, user name and phone.
		Intent intent = new Intent(mActivity, JVWebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("url", url);
		intent.putExtra("titleResId", R.string.shop);
		// 用户id
		intent.putExtra("userId", AccountUtils.getInstance().getNewUserId());
		// 当前登录用户
		intent.putExtra("lastLoginUser",
				MySharedPreference.getString("UserName"));
		intent.putExtra("userPhone", AccountUtils.getInstance().getPhone());
		startActivity(intent);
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
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true when this method handled the URL, false only for http and https, which
			// the WebView then loads itself.
			boolean result = true;
			if (WebUtil.isYouzanPage(url)) {
				jumpShop(url);
			} else {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				if ("http".equalsIgnoreCase(scheme)
						|| "https".equalsIgnoreCase(scheme)) {
					result = false;
				} else {
					// For another scheme such as tel:, ACTION_VIEW is sent to whatever activity
					// resolves it. If none does, the intent's data is replaced with mUrl and it
					// starts in a new task.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					ComponentName componentName = intent
							.resolveActivity(mActivity.getPackageManager());
					if (componentName != null) {
						startActivity(intent);
					} else {
						uri = Uri.parse(mUrl);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(uri);
						startActivity(intent);
					}
				}
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A new load starts with no failure recorded, and the icons follow the history as it
			// stands at load start.
			isLoadFailed = false;
			if (mWebView.canGoBack()) {
				switchToWeb();
			} else {
				switchToOriginal();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mWebView == null) {
				MyLog.v(TAG, "news fragment's webview is null.");
				return;
			}
			// Clearing happens before the canGoBack check below, so the icons after a close show
			// the empty history.
			if (isClickClose) {
				mWebView.clearHistory();
				isClickClose = false;
			}
			if (mWebView.canGoBack()) {
				switchToWeb();
			} else {
				switchToOriginal();
			}
			// On failure the error layout replaces the WebView and the frame turns transparent. On
			// success the WebView shows over the window colour.
			if (isLoadFailed) {
				mErrorLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				mPtrFrame.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			} else {
				mErrorLayout.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mPtrFrame.setBackgroundColor(getResources().getColor(
						R.color.window));
			}
			// Ends any pull-to-refresh started in onRefreshBegin.
			mPtrFrame.refreshComplete();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only records the failure; the error layout is shown when onPageFinished runs for
			// this load.
			isLoadFailed = true;
		}

	};

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}
}
