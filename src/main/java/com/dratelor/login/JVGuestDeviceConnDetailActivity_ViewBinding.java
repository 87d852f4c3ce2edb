/*
 * Binds the guest device connection screen's views to the activity's fields. Clicks on the two
 * dropdown icons and the connect button go to the activity's doClick. The constructor looks up
 * each view by id from a source view, and it must run before the activity reads those fields.
 * unbind reverses both the field assignments and the click listeners, and it may be called only
 * once.
 */
package com.dratelor.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class JVGuestDeviceConnDetailActivity_ViewBinding implements Unbinder {
  private JVGuestDeviceConnDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored in
   * target.mDropDown.
   */
  private View mDropDownView;

  private View cpDropDownView;

  private View btnConnView;

  @UiThread
  public JVGuestDeviceConnDetailActivity_ViewBinding(JVGuestDeviceConnDetailActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's layout can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JVGuestDeviceConnDetailActivity_ViewBinding(final JVGuestDeviceConnDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_dropdown, "field 'mDropDown' and method 'doClick'");
    target.mDropDown = Utils.castView(view, R.id.iv_dropdown, "field 'mDropDown'", ImageView.class);
    mDropDownView = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it, so
    // a fast double tap calls doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'mEtNumber'", EditText.class);
    target.mEtPort = Utils.findRequiredViewAsType(source, R.id.et_port, "field 'mEtPort'", EditText.class);
    target.mEtUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'mEtUser'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
    target.mWarn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'mWarn'", TextView.class);
    target.cpLayout = Utils.findRequiredViewAsType(source, R.id.cloud_protocol_layout, "field 'cpLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cloud_protocol_dropdown, "field 'cpDropDown' and method 'doClick'");
    target.cpDropDown = Utils.castView(view, R.id.cloud_protocol_dropdown, "field 'cpDropDown'", ImageView.class);
    cpDropDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.mEtCloudProtocol = Utils.findRequiredViewAsType(source, R.id.cloud_protocol, "field 'mEtCloudProtocol'", EditText.class);
    target.mNumberRlyt = Utils.findRequiredViewAsType(source, R.id.rlyt_number, "field 'mNumberRlyt'", RelativeLayout.class);
    // The connect button has no field on the activity; only its listener is wired, and the view is
    // kept here for unbind.
    view = Utils.findRequiredView(source, R.id.btn_conn, "method 'doClick'");
    btnConnView = view;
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
    JVGuestDeviceConnDetailActivity target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDropDown = null;
    target.mEtNumber = null;
    target.mEtPort = null;
    target.mEtUser = null;
    target.mEtPwd = null;
    target.mWarn = null;
    target.cpLayout = null;
    target.cpDropDown = null;
    target.mEtCloudProtocol = null;
    target.mNumberRlyt = null;

    // Listeners are removed so the views no longer hold references back to the activity after
    // unbind.
    mDropDownView.setOnClickListener(null);
    mDropDownView = null;
    cpDropDownView.setOnClickListener(null);
    cpDropDownView = null;
    btnConnView.setOnClickListener(null);
    btnConnView = null;
  }
}
