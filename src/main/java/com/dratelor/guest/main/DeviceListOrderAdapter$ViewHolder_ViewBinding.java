/*
 * Finds the content layout, icon and text views inside a row view and assigns them to the given
 * ViewHolder's fields. unbind later clears those fields and the holder reference.
 */
package com.dratelor.guest.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.guest.R;

public class DeviceListOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DeviceListOrderAdapter.ViewHolder target;

    @UiThread
    public DeviceListOrderAdapter$ViewHolder_ViewBinding(DeviceListOrderAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an error that names the field when the id is missing from the row
        // or the view has another type.
        target.content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'content'", LinearLayout.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceListOrderAdapter.ViewHolder target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.icon = null;
        target.text = null;
    }
}
