/*
 * Feeds a grid from a list of CommonGridItem: setData swaps the list and refreshes the grid, and
 * getView inflates a cell only when no recycled one is given, then writes the item's icon and name
 * into it.
 */
package com.dratelor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of an icon over a label, e.g. the share platforms.
 */
public class CommonGridAdapter extends BaseAdapter {

    public static class CommonGridItem {
        public int gridImg;
        public String gridName;
        /**
         * Not drawn; it travels with the item for code that reads getItem.
         */
        public String gridTag;

        public CommonGridItem(int img, String name, String tag) {
            gridImg = img;
            gridName = name;
            gridTag = tag;
        }
    }

    private final LayoutInflater mInflater;
    private List<CommonGridItem> mData = new ArrayList<CommonGridItem>();

    public CommonGridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<CommonGridItem> data) {
        // The list is kept by reference, so changes made to it later show only after another
        // notifyDataSetChanged.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CommonGridItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_common_grid, parent, false);
        }
        // Icon and name are set on every call, so a recycled cell never keeps the previous item's
        // content.
        CommonGridItem item = mData.get(position);
        ((ImageView) convertView.findViewById(R.id.grid_item_img)).setImageResource(item.gridImg);
        ((TextView) convertView.findViewById(R.id.grid_item_name)).setText(item.gridName);
        return convertView;
    }
}
