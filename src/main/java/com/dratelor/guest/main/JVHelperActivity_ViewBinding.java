/*
 * Connects the four tappable views of the help screen to JVHelperActivity.doClick and passes the
 * tapped view, so the activity can switch on its id. Each view is found by id under the source
 * view, given a debouncing click listener and kept in a field. unbind may run only once: it
 * removes the four listeners and drops the references.
 */
package com.dratelor.guest.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.guest.R;

public class JVHelperActivity_ViewBinding implements Unbinder {
  private JVHelperActivity target;

  private View viewBack;

  private View viewCustomerService;

  private View viewFaq;

  private View viewWechat;

  @UiThread
  public JVHelperActivity_ViewBinding(JVHelperActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JVHelperActivity_ViewBinding(final JVHelperActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent, so the layout must contain all four views.
    view = Utils.findRequiredView(source, R.id.left_btn, "method 'doClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view p0, because one method serves all four entries.
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlyt_customer_service, "method 'doClick'");
    viewCustomerService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlyt_faq, "method 'doClick'");
    viewFaq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlyt_wechat, "method 'doClick'");
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JVHelperActivity target = this.target;
    // A second call fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each anonymous listener holds the activity, so it is cleared before its view is dropped.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCustomerService.setOnClickListener(null);
    viewCustomerService = null;
    viewFaq.setOnClickListener(null);
    viewFaq = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
  }
}
