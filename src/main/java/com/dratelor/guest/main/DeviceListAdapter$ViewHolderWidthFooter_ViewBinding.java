/*
 * Binds a footer row's loading GIF, error layout and card from the given item view into its
 * holder, and clears those fields in unbind(). findRequiredViewAsType throws when an id is missing
 * or the view has another type.
 */
package com.dratelor.guest.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratelor.base.view.GifView;
import com.jovetech.CloudSee.guest.R;

public class DeviceListAdapter$ViewHolderWidthFooter_ViewBinding implements Unbinder {
    private DeviceListAdapter.ViewHolderWidthFooter target;

    @UiThread
    public DeviceListAdapter$ViewHolderWidthFooter_ViewBinding(DeviceListAdapter.ViewHolderWidthFooter target, View source) {
        this.target = target;

        target.devLoading = Utils.findRequiredViewAsType(source, R.id.gv_preview, "field 'devLoading'", GifView.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.lly_preview, "field 'errorLayout'", LinearLayout.class);
        target.card = Utils.findRequiredViewAsType(source, R.id.lly_item, "field 'card'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceListAdapter.ViewHolderWidthFooter target = this.target;
        // Clearing target before the fields makes a second unbind() throw IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.devLoading = null;
        target.errorLayout = null;
        target.card = null;
    }
}
