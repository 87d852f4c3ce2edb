/*
 * Lists devices as rows, each with a GUID and a checkbox, and keeps a header count label and a
 * select-all checkbox in step with the rows. The header views come from the view given to the
 * constructor. Row checks write into each Device's checked flag, and updateSelectedCount recounts
 * the list and sets the select-all box. isItemClick marks when the adapter itself sets the
 * select-all box, so that change does not loop back into doCheckAll.
 */
package com.dratelor.main;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.bean.Device;

import java.util.List;

public class LanSearchListAdapter extends RecyclerView.Adapter<LanSearchListAdapter.ViewHolder> {
    private Resources mResources;
    private List<Device> mDeviceList;//绑定的数据列表
    private CheckBox mCheckAll;
    private TextView mSelected;
    /**
     * True only while updateSelectedCount sets mCheckAll, so its listener can tell a change made
     * in code from a user tap.
     */
    private boolean isItemClick;

    /**
     * The given view must contain tv_selected and ck_all; its resources format the count text.
     */
    public LanSearchListAdapter(View view) {
        mResources = view.getResources();
        mSelected = (TextView) view.findViewById(R.id.tv_selected);
        mCheckAll = (CheckBox) view.findViewById(R.id.ck_all);
        mCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isItemClick) {
                    doCheckAll(isChecked);
                }
            }
        });
    }

    public void setDeviceList(List<Device> devList) {
        mDeviceList = devList;
        // The label always starts at 0 selected, followed by the list size as the total, so
        // devList must not be null.
        mSelected.setText(mResources.getString(R.string.broad_device_selected, 0) + String.format(mResources.getString(R.string.broad_device_total), mDeviceList.size()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lan_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Device device = mDeviceList.get(position);
        holder.guid.setText(device.getGuid());
        // The listener is replaced before setChecked, so on a recycled holder a check goes to this
        // row's device and not the previous one. If the state changes, setChecked fires it, which
        // rewrites the same flag and recounts.
        holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                device.setChecked(isChecked);
                updateSelectedCount();
            }
        });
        holder.selected.setChecked(device.isChecked());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_guid)
        TextView guid;
        @BindView(R.id.check_box)
        CheckBox selected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void updateSelectedCount() {
        isItemClick = true;

        // Example: three devices with two checked give selected = 2 and canCheckAll = false, which
        // clears the select-all box. An empty list leaves canCheckAll true and checks the box with
        // 0 of 0.
        int selected = 0;
        boolean canCheckAll = true;
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            Device device = mDeviceList.get(i);
            if (device.isChecked()) {
                selected++;
            } else {
                canCheckAll = false;
            }
        }
        mSelected.setText(mResources.getString(R.string.broad_device_selected, selected) + String.format(mResources.getString(R.string.broad_device_total), mDeviceList.size()));
        if (canCheckAll) {
            mCheckAll.setChecked(true);
        } else {
            mCheckAll.setChecked(false);
        }

        isItemClick = false;
    }

    /**
     * Only the data changes here. After notifyDataSetChanged, rebinding changes the item
     * checkboxes; the count is refreshed here too, as no checkbox may change.
     */
    private void doCheckAll(boolean isChecked) {
        int size = getItemCount();
        if (isChecked) {
            for (int i = 0; i < size; i++) {
                Device device = mDeviceList.get(i);
                device.setChecked(true);
            }
        } else {
            for (int i = 0; i < size; i++) {
                Device device = mDeviceList.get(i);
                device.setChecked(false);
            }
        }
        notifyDataSetChanged();
        updateSelectedCount();
    }
}
