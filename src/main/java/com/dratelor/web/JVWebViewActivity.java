/*
 * Shows a web page in an in-app browser view, using the URL, title choice, share flag and user
 * fields passed in the launching Intent. onCreate binds the views and reads the Intent, but
 * loading the page, starting ShareSDK, subscribing the browser events and wiring pull-to-refresh
 * wait for the first onWindowFocusChanged call. The WebViewClient and the pull-to-refresh handler
 * share isLoadFailed to swap in the error layout and allow a retry, and onReceivedTitle fills a
 * title stack that backWebview pops. Login, file-chooser and share requests from the page are
 * answered through subscribed events, and onDestroy tears everything down and ends the process.
 */
package com.dratelor.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.refresh.PtrFrameLayout;
import com.dratelor.base.refresh.PtrHandler;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.PageProgressView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.person.web.RequestError;
import com.dratelor.person.web.VolleyUtil;
import com.dratelor.share.ShareUtils;
import com.dratelor.share.bean.ShareData;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.ui.YouzanClient;

import java.util.Locale;
import java.util.Stack;

public class JVWebViewActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "JVWebViewActivity";

	/**
	 * onReceivedError sets isLoadFailed and onPageStarted clears it. bShareAtRightBtn picks the
	 * share or close icon for the right button, and what a tap on that button does.
	 */
	private boolean isLoadFailed, bShareAtRightBtn;

	/**
	 * Lets onWindowFocusChanged run its setup only once, although focus can change many times.
	 */
	private boolean isInitSettings;

	/**
	 * When true, the URL is loaded with postUrl and postData instead of loadUrl.
	 */
	private boolean isPost;

	private byte[] postData;

	private String mUrl = "";

	/**
	 * Nothing in this class changes this value. When it is false, the top progress bar is hidden
	 * and a loading dialog is shown on each page start instead.
	 */
	private boolean mUseBrowserProgress = true;

	@BindView(R.id.topbar)
	TopBarLayout mTopBarView;

	@BindView(R.id.ptr_frame)
	PtrClassicFrameLayout mPtrFrame;

	@BindView(R.id.progressbar)
	PageProgressView mProgressbar;

	@BindView(R.id.webview)
	YouzanBrowser mWebView;

	@BindView(R.id.error)
	LinearLayout mErrorLayout;

	private Dialog mProDialog;

	/**
	 * These identity values come from the Intent and are used only to build the login and
	 * init-token request URLs.
	 */
	private String mUserId;

	private String mUserPhone;

	private String mLastLoginUser;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);
		// Views must be bound before initUi, which uses mTopBarView and mProgressbar.
		ButterKnife.bind(this);

		initSettings();
		initUi();

	}

	private void initSettings() {

		mTitleStack = new Stack<String>();
		mUrl = getIntent().getStringExtra("url");
		if (getIntent() != null && getIntent().getBundleExtra("extra") != null) {
			// A url inside the "extra" bundle overrides the top-level "url" extra.
			mUrl = getIntent().getBundleExtra("extra").getString("url");
		}
		MyLog.v(TAG, "url:" + mUrl);
		// -2, the default, means titles come from each loaded page. -1 means a fixed empty title.
		// Any other value is a string resource used as a fixed title.
		mTitleResId = getIntent().getIntExtra("titleResId", -2);

		isPost = getIntent().getBooleanExtra("isPost", false);
		bShareAtRightBtn = getIntent().getBooleanExtra("bShareAtRightBtn",

				false);

		mLastLoginUser = getIntent().getStringExtra("lastLoginUser");
		mUserPhone = getIntent().getStringExtra("userPhone");
		mUserId = getIntent().getStringExtra("userId");

	}

	private void initUi() {

		// Only the right button's icon changes; onClick decides what a tap on it does.
		if (bShareAtRightBtn) {
			mTopBarView.setTopBar(R.drawable.selector_back_icon, R.drawable.selector_share_icon, R.string.dialog_loading, this);
		} else {
			mTopBarView.setTopBar(R.drawable.selector_back_icon, R.drawable.selector_close_icon, R.string.dialog_loading, this);
		}

		if (-1 == mTitleResId) {
			mTopBarView.setTitle("");
		} else if (-2 != mTitleResId) {
			mTopBarView.setTitle(getResources().getString(mTitleResId));
		}

		if (!mUseBrowserProgress) {
			mProgressbar.setVisibility(View.GONE);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The load waits until the window first has focus, so it starts after the layout is on
		// screen.
		if (!isInitSettings) {
			isInitSettings = true;
			// 初始化ShareSDK
			ShareSDK.initSDK(this);

			initWebviewSetting();
			if (isPost) {
				// postData must be set before postUrl reads it.
				initPostParams();
				mWebView.postUrl(mUrl, postData);
			} else {
				mWebView.loadUrl(mUrl);
			}

			// Subscribes the auth, chooser and share handlers to the browser.
			setupWebView(mWebView);
			doPullRefreshConfig();
		}

	}

	/**
	 * 配置下拉刷新参数
	 */
	private void doPullRefreshConfig() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// PtrHandler.onRefreshBegin reloads the page, and onPageFinished later ends the refresh.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The error layout is hidden before the reload; onPageFinished shows it again if
				// the retry also fails.
				mErrorLayout.setVisibility(View.GONE);
				mWebView.reload();
			}

			// 请求被加载错误时候的拦截操作
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is allowed only after a failed load or while a refresh is already
				// running, so a page that loaded normally is never reloaded by pulling.
				return isLoadFailed || mPtrFrame.isRefreshing();
			}
		});
	}

	private void initWebviewSetting() {
		mWebView.getSettings().setSavePassword(false);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setOnLongClickListener(mWebViewLongClickListener);
		// Downloads are handed as ACTION_VIEW intents to whatever app handles the URL; nothing is
		// saved here.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				MyLog.d(TAG, "download url:" + url);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				JVWebViewActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Holds the titles reported by pages in the order they arrive; the top entry is the current
	 * page's title.
	 */
	private Stack<String> mTitleStack;

	/**
	 * Goes back in the page history, or finishes the activity when there is none. The title is
	 * restored only while the stack holds more than one entry: for example, [A, B] pops B and
	 * shows A, while [A] keeps A showing.
	 */
	public void backWebview() {
		try {
			if (mWebView.canGoBack()) {
				if (mTitleStack != null && mTitleStack.size() > 1) {
					mTitleStack.pop();
					String lastTitle = mTitleStack.peek();
					mTopBarView.setTitle(lastTitle);
				}
				mWebView.goBack();

			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The back key follows the page history first, the same as the top bar's left button.
	 */
	@Override
	public void onBackPressed() {
		backWebview();
	}

	/**
	 * postData becomes an empty byte array, so a POST load sends no body.
	 */
	private void initPostParams() {
		String params = "";
		postData = params.getBytes();
	}

	/**
	 * Forwards the activity's pause to the browser view.
	 */
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	/**
	 * Forwards the activity's resume to the browser view.
	 */
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked file goes to the page that asked for it.
		mWebView.receiveFile(requestCode, resultCode == Activity.RESULT_OK ? data : null);
	}

	private Bitmap mQRBitmap;

	private String mPicUrl = "", mPicData = "";

	/**
	 * The long press is consumed (true) only when the hit is not unknown, not an input field and
	 * has a non-null extra. The per-type branches only log the type.
	 */
	private final View.OnLongClickListener mWebViewLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			boolean ret = true;
			WebView.HitTestResult result = ((WebView) v).getHitTestResult();
			if (null == result) {
				ret = false;
			} else {
				int type = result.getType();
				MyLog.d(TAG, "type=" + type);

				if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
					MyLog.e(TAG, "We should not show context menu when nothing is touched");
					ret = false;
				} else if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
					// 输入框不拦截长按
					ret = false;
				} else {

					// getExtra holds the link, geo address, phone number, email or image URL. When
					// it is null there is nothing to act on, so the press is passed on.
					String value = result.getExtra();
					if (null == value) {
						ret = false;
					} else {
						switch (type) {
						/** 超链接 */
						case WebView.HitTestResult.SRC_ANCHOR_TYPE:
							MyLog.d(TAG, "超链接");
							break;
						/** 地图类型 */
						case WebView.HitTestResult.GEO_TYPE:
							MyLog.d(TAG, "地图类型");
							break;
						/** 电话类型 */
						case WebView.HitTestResult.PHONE_TYPE:
							MyLog.d(TAG, "电话类型");
							break;
						case WebView.HitTestResult.IMAGE_TYPE:
							MyLog.d(TAG, "单纯的图片类型");
							break;
						case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
							MyLog.d(TAG, "带有链接的图片类型");
							break;
						case WebView.HitTestResult.EMAIL_TYPE:
							MyLog.d(TAG, "电子邮件类型");
							break;
						default:
							MyLog.d(TAG, "We should not get here.");
							break;
						}
					}
				}

			}

			return ret;
		}
	};

	private final WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Page titles are shown and stacked only when no fixed title was given (-2).
			if (-2 == mTitleResId) {
				mTopBarView.setTitle(title);
				mTitleStack.push(title);
			}

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			if (mUseBrowserProgress) {
				updateProgress(newProgress);
			}

		}
	};

	/**
	 * Any value of 100 or more hides the bar. For example, 40 shows the bar and sets it to 40.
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

	private final WebViewClient mWebViewClient = new WebViewClient() {

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			MyLog.e(TAG, "onReceivedError " + errorCode + " " + failingUrl + " " + description);
			// onPageFinished reads this flag to show the error layout, and checkCanDoRefresh reads
			// it to allow a pull-to-retry.
			isLoadFailed = true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load http and https links itself. For any other
			// scheme, such as tel:, the link is sent out as ACTION_VIEW and true stops the WebView
			// from loading it.
			boolean ret = true;
			MyLog.d(TAG, "shouldOverrideUrlLoading:" + url);
			Uri uri = Uri.parse(url);

			// http/https 在内部打开，其他 scheme 交给外部应用打开
			String scheme = uri.getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
				ret = false;
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);

				// 没有应用能处理该 intent 时，改为打开初始页面地址
				ComponentName componentName = intent.resolveActivity(getPackageManager());
				if (componentName != null) {
					startActivity(intent);
				} else {
					uri = Uri.parse(mUrl);
					// The same intent is reused, so only its data and flags change before it is
					// started.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(uri);
					startActivity(intent);
				}
			}

			return ret;
		}

		public void onPageStarted(final WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (!mUseBrowserProgress) {
				// In dialog mode no dialog is shown while pull-to-refresh is running.
				if (null != mPtrFrame && !mPtrFrame.isRefreshing()) {
					createDialog("", true);
				}

			}

			// The flag is cleared on every page start, so a reload that succeeds removes the
			// earlier error state before onPageFinished checks it.
			isLoadFailed = false;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (!mUseBrowserProgress) {
				dismissDialog();
			}

			// Exactly one of the error layout and the browser view is visible after each load.
			if (isLoadFailed) {
				mErrorLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			} else {
				mWebView.setVisibility(View.VISIBLE);
				mErrorLayout.setVisibility(View.GONE);
			}

			// Ends any pull-to-refresh that onRefreshBegin started. If no refresh is running, this
			// has no effect on the view.
			mPtrFrame.refreshComplete();

		}
	};

	/**
	 * Set from the "titleResId" extra in initSettings; its meaning is given there.
	 */
	private int mTitleResId;

	@Override
	public void onClick(View v) {
		// The left button behaves like the back key. The right button shares the page or closes
		// the activity, depending on bShareAtRightBtn.
		int id = v.getId();
		if (id == R.id.left_btn) {
			backWebview();
		} else if (id == R.id.right_btn) {		

			if (bShareAtRightBtn) {
				mWebView.sharePage();
			} else {
				finish();
			}

		}
		
	}

	private void setupWebView(YouzanClient client) {
		// The Volley queue must exist before the auth handler issues its requests.
		VolleyUtil.initQueue(this);
		client.subscribe(new AbsAuthEvent() {
			@Override
			public void call(Context context, boolean needLogin) {
				// 需要登录时登录并同步有赞用户，否则只初始化 token
				if (needLogin) {
					// Only the login request carries the extra user fields; the init-token request
					// sends only mUserId.
					String extra = getYouzanExtraDatas();
					String url = String.format(Locale.CHINA,
							"https://shop-api.example/youzan/login?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&open_user_id=%s", mUserId) + extra;
					VolleyUtil.get("YouzanLogin",
							url, null, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject data) {
									// The JSON response should carry access_token, cookie_key and
									// cookie_value, which syncYouzanUser copies into the browser.
									syncYouzanUser(data);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									// Relies on VolleyUtil reporting failures as RequestError, so
									// that its message can be shown in a toast.
									RequestError error = (RequestError) volleyError;
									ToastUtil.show(JVWebViewActivity.this, error.getErrorMessage());
								}
							});
				} else {
					String url = String.format(Locale.CHINA,
							"https://shop-api.example/youzan/initToken?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&open_user_id=%s", mUserId);
					VolleyUtil.get("YouzanInit",
							url, null, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject data) {
									syncYouzanUser(data);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									RequestError error = (RequestError) volleyError;
									ToastUtil.show(JVWebViewActivity.this, error.getErrorMessage());
								}
							});
				}
			}
		});
		client.subscribe(new AbsChooserEvent() {
			@Override
			public void call(Context c, Intent data, int requestCode) throws ActivityNotFoundException {
				// The page's file picker is started for a result, and onActivityResult passes the
				// pick back to the browser with the same requestCode.
				startActivityForResult(data, requestCode);
			}
		});
		client.subscribe(new AbsShareEvent() {
			@Override
			public void call(Context context, GoodsShareModel model) {
				// Goods data shared by the page is sent to the app's own share sheet.
				showShare(model);
			}
		});
	}

	/**
	 * 获取有赞登录所需的额外数据
	 *
	 * @return
	 */
	private String getYouzanExtraDatas() {
		// For example, user "bob" with phone "123" gives
		// "&nick_name=CSA_bob&gender=0&telephone=123&avatar=&extra=bob"; each value is
		// URL-encoded.
		String nickName = "CSA_" + mLastLoginUser;
		return "&nick_name=" + Uri.encode(nickName) + "&gender=0&telephone=" + Uri.encode(mUserPhone)
				+ "&avatar=&extra=" + Uri.encode(mLastLoginUser);
	}

	/**
	 * 登录有赞
	 *
	 * @param data
	 */
	private void syncYouzanUser(JSONObject data) {
		YouzanToken yt = new YouzanToken();
		try {
			yt.setAccessToken(data.getString("access_token"));
			yt.setCookieKey(data.getString("cookie_key"));
			yt.setCookieValue(data.getString("cookie_value"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Hands the token and cookie to the browser so the page sees the signed-in user.
		mWebView.sync(yt);
	}

	/**
	 * 分享页面
	 *
	 * @param data 分享需要的数据
	 */
	private void showShare(GoodsShareModel data) {
		ShareData shareInfo = new ShareData();
		shareInfo.setTitle(data.getTitle());
		shareInfo.setLink(data.getLink());
		shareInfo.setDesc(data.getDesc());
		shareInfo.setImageUrl(data.getImgUrl());

		ShareUtils share = new ShareUtils(this);
		share.show(shareInfo);
	}

	/**
	 * 创建Dialog
	 *
	 * @param id     ID
	 * @param cancel isCancel
	 */
	public synchronized void createDialog(int id, boolean cancel) {
		// A dialog is shown only when none is showing and the activity is not finishing. An
		// existing hidden dialog is reused and keeps its old message.
		if (null == mProDialog || !mProDialog.isShowing()) {
			if (!isFinishing()) {
				if (null == mProDialog) {
					mProDialog = createLoadingDialog(this, getString(id));
				}
				mProDialog.setCancelable(cancel);
				mProDialog.show();
			}
		}
	}

	/**
	 * 创建Dialog
	 *
	 * @param msg
	 * @param cancel
	 */
	public synchronized void createDialog(String msg, boolean cancel) {
		if (null == mProDialog || !mProDialog.isShowing()) {
			// An empty message falls back to the default loading text.
			if (TextUtils.isEmpty(msg)) {
				msg = getResources().getString(R.string.dialog_loading);
			}
			if (!isFinishing()) {
				if (null == mProDialog) {
					mProDialog = createLoadingDialog(this, msg);
				}
				mProDialog.setCancelable(cancel);
				mProDialog.show();
			}
		}
	}

	/**
	 * 创建Dialog样式
	 *
	 * @param context
	 * @param msg
	 * @return
	 */
	public Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
		LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 提示文字
		tipTextView.setText(msg);
		// 创建自定义样式dialog
		mProDialog = new Dialog(context, R.style.my_loading_dialog);
		// 设置返回键无效
		mProDialog.setCancelable(false);
		mProDialog.setContentView(layout1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return mProDialog;
	}

	/**
	 * 关闭Dialog
	 */
	public synchronized void dismissDialog() {
		if (null != mProDialog) {
			if (mProDialog.isShowing()) {
				mProDialog.dismiss();
			}
			// The field is set to null so the next createDialog builds a new dialog with the new
			// message.
			mProDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pending login and token requests are cancelled by their tags so their callbacks do not
		// reach a destroyed activity.
		VolleyUtil.cancel("YouzanLogin");
		VolleyUtil.cancel("YouzanInit");

		// 有赞 SDK 登出
		YouzanSDK.userLogout(this);
		ShareSDK.stopSDK(this);

		if (null != mWebView) {

			ViewParent parent = mWebView.getParent();
			// The browser is detached from its parent before it is cleared and destroyed.
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}

			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.removeAllViews();

			try {
				// Errors from destroy are ignored, and the field is set to null either way.
				mWebView.destroy();
			} catch (Throwable ex) {

			} finally {
				mWebView = null;
			}
		}

		// 关闭页面时结束整个进程
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

}
