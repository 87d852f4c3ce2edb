/*
 * Connects the views of JVAddDeviceActivity's layout to its fields and routes each clickable view
 * to its doClick. The constructor looks up every view, fills the activity's fields and keeps each
 * clicked view so that unbind can later remove its listener. unbind must be called at most once;
 * it clears the fields and listeners so that the views no longer reference the activity.
 */
package com.dratelor.adddevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.person.view.ClearEditText;

public class JVAddDeviceActivity_ViewBinding implements Unbinder {
  private JVAddDeviceActivity target;

  // Views holding click listeners, released in unbind()
  private View viewQRCode;
  private View viewAddDevice;
  private View viewIpDomain;
  private View viewWave;
  private View viewOther;
  private View viewOtherZhineng;
  private View viewOtherAp;

  @UiThread
  public JVAddDeviceActivity_ViewBinding(JVAddDeviceActivity target) {
    // Uses the window's decor view as the root, so every id below must exist somewhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JVAddDeviceActivity_ViewBinding(JVAddDeviceActivity target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is missing or the view has the
    // wrong type, so a layout change breaks binding immediately.
    target.mInput = Utils.findRequiredViewAsType(source, R.id.et_add_device, "field 'mInput'", ClearEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_qr, "field 'mQRCode' and method 'doClick'");
    target.mQRCode = Utils.castView(view, R.id.iv_qr, "field 'mQRCode'", ImageView.class);
    viewQRCode = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a double tap does not launch two screens.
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
    view = Utils.findRequiredView(source, R.id.mode_ip_domain, "field 'll_mode_ip_domain' and method 'doClick'");
    target.ll_mode_ip_domain = Utils.castView(view, R.id.mode_ip_domain, "field 'll_mode_ip_domain'", LinearLayout.class);
    viewIpDomain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // The mode views have no activity field; they are kept only so that unbind can remove their
    // listeners.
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
    view = Utils.findRequiredView(source, R.id.mode_other_zhineng, "method 'doClick'");
    viewOtherZhineng = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_other_ap, "method 'doClick'");
    viewOtherAp = view;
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
    // A second unbind fails here, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInput = null;
    target.mQRCode = null;
    target.mAddDevice = null;
    target.addByWave = null;
    target.ll_mode_ip_domain = null;

    // Removing each listener drops the anonymous listener that captures target, so the views no
    // longer keep the activity alive.
    viewQRCode.setOnClickListener(null);
    viewQRCode = null;
    viewAddDevice.setOnClickListener(null);
    viewAddDevice = null;
    viewIpDomain.setOnClickListener(null);
    viewIpDomain = null;
    viewWave.setOnClickListener(null);
    viewWave = null;
    viewOther.setOnClickListener(null);
    viewOther = null;
    viewOtherZhineng.setOnClickListener(null);
    viewOtherZhineng = null;
    viewOtherAp.setOnClickListener(null);
    viewOtherAp = null;
  }
}
