/*
 * Binds one row of the LAN search list: the constructor finds the id label and the check box in
 * the row view and stores them in the holder, and unbind nulls them. It can unbind only once.
 */
package com.dratelor.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class LanSearchListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LanSearchListAdapter.ViewHolder target;

    @UiThread
    public LanSearchListAdapter$ViewHolder_ViewBinding(LanSearchListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if the row layout lacks either id or the view has another type.
        target.guid = Utils.findRequiredViewAsType(source, R.id.txt_guid, "field 'guid'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'selected'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanSearchListAdapter.ViewHolder target = this.target;
        // The target is cleared before the fields, so any later unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.guid = null;
        target.selected = null;
    }
}
