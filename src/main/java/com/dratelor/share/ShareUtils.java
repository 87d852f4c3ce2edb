/*
 * Shows a bottom sheet of four share targets built as a grid. A tap shares the link, title and
 * description of the ShareData on the matching platform, then a toast reports the result. Each
 * call to show builds a new dialog.
 */
package com.dratelor.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.ShareUtil;
import com.dratelor.share.bean.ShareData;
import com.dratelor.view.CommonGridAdapter;
import com.dratelor.view.CommonGridAdapter.CommonGridItem;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog of share platforms; picking one shares the page's link there.
 * The context must be an Activity.
 */
public class ShareUtils {

    /**
     * Indexed by grid position, so it must stay in the same order as the items added in show.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    private final Context mContext;

    public ShareUtils(Context context) {
        mContext = context;
    }

    public void show(final ShareData data) {
        final Dialog dialog = new Dialog(mContext, R.style.base_custom_dialog);
        dialog.setContentView(R.layout.dialog_share);
        // Anchored to the bottom at full width and content height.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<CommonGridItem> items = new ArrayList<CommonGridItem>();
        items.add(new CommonGridItem(R.drawable.share_item_weixin, mContext.getString(R.string.share_wechat), "WECHAT"));
        items.add(new CommonGridItem(R.drawable.share_item_weixin_circle, mContext.getString(R.string.share_wechat_circle), "CIRCLE"));
        items.add(new CommonGridItem(R.drawable.share_item_qq, mContext.getString(R.string.share_qq), "QQ"));
        items.add(new CommonGridItem(R.drawable.share_item_qqzone, mContext.getString(R.string.share_qqzone), "QQZONE"));
        CommonGridAdapter adapter = new CommonGridAdapter(mContext);
        adapter.setData(items);

        GridView grid = (GridView) dialog.findViewById(R.id.share_dialog_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before sharing starts.
                dialog.dismiss();
                // The cast needs the context to be an Activity, or a tap throws
                // ClassCastException.
                ShareUtil.getInstance().sendShareLink(PLATFORMS[position], (Activity) mContext,
                        mShareListener, data.getLink(), data.getTitle(), data.getDesc());
            }
        });
        dialog.findViewById(R.id.share_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads mContext only when a callback runs, so it gets the value the constructor set.
     */
    private final UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The platform's name is put in front of the message. The cancel toast below shows the
            // message alone.
            ToastUtil.show(mContext, platform + mContext.getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(mContext, platform + mContext.getString(R.string.share_failed));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(mContext, R.string.share_canceled);
        }
    };
}
