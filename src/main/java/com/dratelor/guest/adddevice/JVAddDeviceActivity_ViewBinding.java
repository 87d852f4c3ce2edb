/*
 * Connects the views of JVAddDeviceActivity's layout to its fields and sends clicks on four of
 * them to doClick. The views are looked up under a root view, cast to the field types and fitted
 * with debouncing listeners. The binding holds the target and each clickable view so that unbind
 * can null the fields and detach every listener.
 */
package com.dratelor.guest.adddevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.guest.R;
import com.dratelor.person.view.ClearEditText;

public class JVAddDeviceActivity_ViewBinding implements Unbinder {
  private JVAddDeviceActivity target;

  private View viewQRCode;

  private View viewAddDevice;

  private View viewWave;

  private View viewOther;

  @UiThread
  public JVAddDeviceActivity_ViewBinding(JVAddDeviceActivity target) {
    // Without an explicit root, the window's decor view is used, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JVAddDeviceActivity_ViewBinding(final JVAddDeviceActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw IllegalStateException when a view id is missing from the
    // layout, using the quoted description in the message.
    target.mInput = Utils.findRequiredViewAsType(source, R.id.et_add_device, "field 'mInput'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_qr, "field 'mQRCode' and method 'doClick'");
    target.mQRCode = Utils.castView(view, R.id.iv_qr, "field 'mQRCode'", ImageView.class);
    viewQRCode = view;
    // DebouncingOnClickListener drops taps that arrive before its previous tap has been reset on
    // the main thread, which keeps doClick from running twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'mAddDevice' and method 'doClick'");
    target.mAddDevice = Utils.castView(view, R.id.btn_add, "field 'mAddDevice'", Button.class);
    viewAddDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.addByWave = Utils.findRequiredViewAsType(source, R.id.add_by_wave, "field 'addByWave'", RelativeLayout.class);
    // mode_wave and mode_other have no field on the target; they are kept here only so unbind can
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.mode_wave, "method 'doClick'");
    viewWave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_other, "method 'doClick'");
    viewOther = view;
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
    JVAddDeviceActivity target = this.target;
    // A second unbind fails, because target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInput = null;
    target.mQRCode = null;
    target.mAddDevice = null;
    target.addByWave = null;

    // Detaching the listeners stops the views from keeping a reference to the activity through the
    // anonymous classes.
    viewQRCode.setOnClickListener(null);
    viewQRCode = null;
    viewAddDevice.setOnClickListener(null);
    viewAddDevice = null;
    viewWave.setOnClickListener(null);
    viewWave = null;
    viewOther.setOnClickListener(null);
    viewOther = null;
  }
}
