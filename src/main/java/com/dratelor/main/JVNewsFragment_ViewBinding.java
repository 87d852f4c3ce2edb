/*
 * Binds the news fragment's views: the constructor looks up five views in the fragment's layout by
 * id and stores them in the fragment's fields, and unbind clears those fields again. It can unbind
 * only once.
 */
package com.dratelor.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.view.PageProgressView;
import com.dratelor.base.view.TopBarLayout;
import com.jovetech.CloudSee.customer.R;

public class JVNewsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; set to null by unbind, which is how a second unbind is
     * detected.
     */
    private JVNewsFragment target;

    @UiThread
    public JVNewsFragment_ViewBinding(JVNewsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type; the quoted field name appears in that error.
        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBarView'", TopBarLayout.class);
        target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.web_progressbar, "field 'mProgressbar'", PageProgressView.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.load_error, "field 'mErrorLayout'", LinearLayout.class);
        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.load_more_list_view_ptr_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.news_wv, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JVNewsFragment target = this.target;
        // A second call lands here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarView = null;
        target.mProgressbar = null;
        target.mErrorLayout = null;
        target.mPtrFrame = null;
        target.mWebView = null;
    }
}
