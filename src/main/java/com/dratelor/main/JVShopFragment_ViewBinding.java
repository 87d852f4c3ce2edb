/*
 * Fills the five @BindView fields of JVShopFragment with views found by id in a source view, and
 * unbind sets them back to null.
 */
package com.dratelor.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.view.PageProgressView;
import com.dratelor.base.view.TopBarLayout;
import com.youzan.androidsdk.basic.YouzanBrowser;

public class JVShopFragment_ViewBinding implements Unbinder {
  private JVShopFragment target;

  @UiThread
  public JVShopFragment_ViewBinding(JVShopFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has a different type,
    // so the layout must provide all five views.
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBarView'", TopBarLayout.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressbar'", PageProgressView.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", YouzanBrowser.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error, "field 'mErrorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is set to null before the fields are cleared, so a second unbind throws
    // IllegalStateException instead of clearing twice.
    JVShopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code reading these fields sees null; onPageFinished checks for this on
    // mWebView.
    target.mTopBarView = null;
    target.mProgressbar = null;
    target.mPtrFrame = null;
    target.mWebView = null;
    target.mErrorLayout = null;
  }
}
