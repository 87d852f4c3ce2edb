/*
 * Lists the device-list layout choices in an AdapterView and highlights the row whose layoutId
 * equals mSelected. Tapping a different row stores its id and posts ListSettingEvent(0), with that
 * id, on the default EventBus. Tapping the selected row posts ListSettingEvent(1) with no id.
 * setDefaultSelected seeds the selection and redraws the rows. A tap does not call
 * notifyDataSetChanged, so the highlight moves only when the list next redraws.
 */
package com.dratelor.guest.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jovetech.CloudSee.guest.R;
import com.dratelor.guest.bean.DeviceListLayout;
import com.dratelor.guest.bean.ListSettingEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备列表布局适配器
 */

public class DeviceListLayoutAdapter extends BaseAdapter {

    // 设备布局列表
    private List<DeviceListLayout> mLayoutList;

    // 当前选中值
    private int mSelected;

    public DeviceListLayoutAdapter(List<DeviceListLayout> layoutList) {
        this.mLayoutList = layoutList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never reached for it.
        return this.mLayoutList == null ? 0 : this.mLayoutList.size();
    }

    @Override
    public DeviceListLayout getItem(int pos) {
        return this.mLayoutList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        ViewHolder holder;

        // Reuses the holder stored in a recycled view's tag. New rows inflate
        // item_devicelist_layout and store their holder there.
        if (view != null) {

            holder = (ViewHolder) view.getTag();

        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devicelist_layout, parent, false);

            holder = new ViewHolder(view);

            view.setTag(holder);
        }

        final DeviceListLayout item = getItem(pos);

        holder.text.setText(item.getName());

        holder.icon.setImageResource(item.getIconResId());

        // Both branches set every state, so a recycled row never keeps an old highlight.
        if (item.getLayoutId() == mSelected) {

            holder.icon.setSelected(true);
            holder.text.setSelected(true);

            holder.content.setBackgroundResource(R.drawable.ic_dev_setting_selected);

        } else {

            holder.icon.setSelected(false);
            holder.text.setSelected(false);

            holder.content.setBackgroundResource(R.drawable.ic_dev_setting_no_selected);
        }

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int layoutId = item.getLayoutId();

                // Example: with mSelected at 2, tapping the row with id 5 sets mSelected to 5 and
                // posts event 0 with id 5. Tapping that row again posts event 1.
                if (layoutId != mSelected) {

                    // 不相同
                    mSelected = layoutId;

                    ListSettingEvent listSettingEvent = new ListSettingEvent(0);

                    listSettingEvent.setLayoutId(layoutId);

                    EventBus.getDefault().post(listSettingEvent);

                } else {

                    // 相同

                    ListSettingEvent listSettingEvent = new ListSettingEvent(1);

                    EventBus.getDefault().post(listSettingEvent);
                }

            }
        });

        return view;
    }

    public int getSelected(){
        return mSelected;
    }

    /**
     * Takes a layout id, not a row position; it is compared against getLayoutId.
     */
    public void setDefaultSelected(int layoutId) {
        mSelected = layoutId;
        notifyDataSetChanged();
    }

    static class ViewHolder {

        @BindView(R.id.ll_content)
        LinearLayout content;

        @BindView(R.id.iv_icon)
        ImageView icon;

        @BindView(R.id.tv_text)
        TextView text;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
