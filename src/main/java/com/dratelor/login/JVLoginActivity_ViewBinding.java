/*
 * Binds the login screen's views to JVLoginActivity's fields. Clicks on the dropdown icon, login
 * button, find-password link, door button and local-login row go to its doClick. Binding must
 * happen before the activity touches those fields. unbind clears the fields and all five
 * listeners, and it may be called only once.
 */
package com.dratelor.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.person.view.ClearEditText;

public class JVLoginActivity_ViewBinding implements Unbinder {
  private JVLoginActivity target;

  /**
   * Kept only so unbind can remove its listener; the views stored below it have no field on the
   * activity.
   */
  private View mDropDownView;

  private View btnLoginView;

  private View tvFindPwdView;

  private View btnDoorView;

  private View llLocalLoginView;

  @UiThread
  public JVLoginActivity_ViewBinding(JVLoginActivity target) {
    // The decor view is the lookup root, so ids anywhere in the activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JVLoginActivity_ViewBinding(final JVLoginActivity target, View source) {
    this.target = target;

    View view;
    // The name field is cast to ClearEditText, so a layout with a plain EditText at this id fails
    // here.
    target.mEtUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'mEtUser'", ClearEditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_dropdown, "field 'mDropDown' and method 'doClick'");
    target.mDropDown = Utils.castView(view, R.id.iv_dropdown, "field 'mDropDown'", ImageView.class);
    mDropDownView = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it, so
    // a double tap on login sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.mWarn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'mWarn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'doClick'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_find_pwd, "method 'doClick'");
    tvFindPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_door, "method 'doClick'");
    btnDoorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_local_login, "method 'doClick'");
    llLocalLoginView = view;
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
    JVLoginActivity target = this.target;
    // A second call fails, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUser = null;
    target.mEtPwd = null;
    target.mDropDown = null;
    target.mWarn = null;

    // Removing the listeners drops the views' references to the activity.
    mDropDownView.setOnClickListener(null);
    mDropDownView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvFindPwdView.setOnClickListener(null);
    tvFindPwdView = null;
    btnDoorView.setOnClickListener(null);
    btnDoorView = null;
    llLocalLoginView.setOnClickListener(null);
    llLocalLoginView = null;
  }
}
