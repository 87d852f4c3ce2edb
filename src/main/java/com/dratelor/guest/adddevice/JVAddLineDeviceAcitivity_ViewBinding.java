/*
 * Binds the add-device form's views by id into the activity's fields and clears them in unbind().
 * The one-argument constructor searches the window's decor view, so it needs the content view
 * already set. A missing id or a wrong view type makes findRequiredViewAsType throw, naming the
 * field.
 */
package com.dratelor.guest.adddevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.guest.R;

public class JVAddLineDeviceAcitivity_ViewBinding implements Unbinder {
  private JVAddLineDeviceAcitivity target;

  @UiThread
  public JVAddLineDeviceAcitivity_ViewBinding(JVAddLineDeviceAcitivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JVAddLineDeviceAcitivity_ViewBinding(JVAddLineDeviceAcitivity target, View source) {
    this.target = target;

    target.numEdit = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'numEdit'", EditText.class);
    target.usernameEdit = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'usernameEdit'", EditText.class);
    target.nicknameEdit = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'nicknameEdit'", EditText.class);
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'pwdEdit'", EditText.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_device_btn, "field 'addBtn'", Button.class);
    target.mWarn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'mWarn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JVAddLineDeviceAcitivity target = this.target;
    // The target is cleared first, so a second unbind() throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its views once it is destroyed.
    target.numEdit = null;
    target.usernameEdit = null;
    target.nicknameEdit = null;
    target.pwdEdit = null;
    target.addBtn = null;
    target.mWarn = null;
  }
}
