/*
 * Connects JVAccountFragment's view fields to views inside a given root. The constructor looks up
 * each id in source, checks its type and assigns the field, and unbind later clears the same
 * fields. findRequiredViewAsType fails with the quoted field name when an id is missing or of the
 * wrong type, so the layout must contain all nine views.
 */
package com.dratelor.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.person.view.CircleImageView;
import com.dratelor.view.MarqueeTextView;

public class JVAccountFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null here marks the bindings as already cleared.
   */
  private JVAccountFragment target;

  @UiThread
  public JVAccountFragment_ViewBinding(JVAccountFragment target, View source) {
    this.target = target;

    target.userCenterHeadImg = Utils.findRequiredViewAsType(source, R.id.user_center_head_img, "field 'userCenterHeadImg'", CircleImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.usercenter_nickname_show, "field 'mNickName'", MarqueeTextView.class);
    target.accountSoftwareSettings = Utils.findRequiredViewAsType(source, R.id.account_software_settings, "field 'accountSoftwareSettings'", LinearLayout.class);
    target.accountNeophytyOperation = Utils.findRequiredViewAsType(source, R.id.account_neophyty_operation, "field 'accountNeophytyOperation'", LinearLayout.class);
    target.iv_line_one = Utils.findRequiredViewAsType(source, R.id.iv_line_one, "field 'iv_line_one'", ImageView.class);
    target.accountFriendRecommendation = Utils.findRequiredViewAsType(source, R.id.account_friend_recommendation, "field 'accountFriendRecommendation'", LinearLayout.class);
    target.iv_line_two = Utils.findRequiredViewAsType(source, R.id.iv_line_two, "field 'iv_line_two'", ImageView.class);
    target.accountAboutUs = Utils.findRequiredViewAsType(source, R.id.account_about_us, "field 'accountAboutUs'", LinearLayout.class);
    target.do_Logout = Utils.findRequiredViewAsType(source, R.id.do_logout, "field 'do_Logout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JVAccountFragment target = this.target;
    // A second unbind call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of the released layout.
    target.userCenterHeadImg = null;
    target.mNickName = null;
    target.accountSoftwareSettings = null;
    target.accountNeophytyOperation = null;
    target.iv_line_one = null;
    target.accountFriendRecommendation = null;
    target.iv_line_two = null;
    target.accountAboutUs = null;
    target.do_Logout = null;
  }
}
