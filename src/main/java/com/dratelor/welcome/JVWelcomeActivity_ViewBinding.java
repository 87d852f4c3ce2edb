/*
 * Binds three views of the welcome screen into the activity's fields by id, throwing when a view
 * is missing or of another type. unbind clears those fields and its own target, so a second unbind
 * throws IllegalStateException.
 */
package com.dratelor.welcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class JVWelcomeActivity_ViewBinding implements Unbinder {
  private JVWelcomeActivity target;

  @UiThread
  public JVWelcomeActivity_ViewBinding(JVWelcomeActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JVWelcomeActivity_ViewBinding(JVWelcomeActivity target, View source) {
    this.target = target;

    target.iv_bottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'iv_bottom'", ImageView.class);
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", ViewGroup.class);
    target.mSplashView = Utils.findRequiredViewAsType(source, R.id.splash_iv, "field 'mSplashView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JVWelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_bottom = null;
    target.mSplashContainer = null;
    target.mSplashView = null;
  }
}
