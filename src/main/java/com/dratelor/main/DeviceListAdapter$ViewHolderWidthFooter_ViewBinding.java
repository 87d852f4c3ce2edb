/*
 * Finds the footer row's card, loading animation and error layout in the row view and assigns them
 * to the given holder. unbind clears those fields and drops the holder reference.
 */
package com.dratelor.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratelor.base.view.GifView;
import com.jovetech.CloudSee.customer.R;

public class DeviceListAdapter$ViewHolderWidthFooter_ViewBinding implements Unbinder {
    private DeviceListAdapter.ViewHolderWidthFooter target;

    @UiThread
    public DeviceListAdapter$ViewHolderWidthFooter_ViewBinding(DeviceListAdapter.ViewHolderWidthFooter target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field when the id is missing or the view has
        // another type.
        target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", LinearLayout.class);
        target.devLoading = Utils.findRequiredViewAsType(source, R.id.dev_loading, "field 'devLoading'", GifView.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.device_list_error, "field 'errorLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceListAdapter.ViewHolderWidthFooter target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.card = null;
        target.devLoading = null;
        target.errorLayout = null;
    }
}
