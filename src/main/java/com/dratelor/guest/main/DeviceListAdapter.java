/*
 * Binds a device list into a RecyclerView as one header row, one row per device and one footer
 * row, and draws each device card in the large or small layout that DeviceUtil reports. Taps, long
 * presses and edit taps on a card do not act here. They become DeviceEvent objects posted on the
 * default EventBus, each carrying the device's list index and guid. A long press lays a delete
 * overlay in a PopupWindow over the card, and its delete button posts an event for the position
 * remembered in mLongClickPosition. When the scene preference is on, cards load an image from the
 * device's scene folder through Fresco, and the folder URI is kept per guid for getCacheKeyByGuid.
 */
package com.dratelor.guest.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jovetech.CloudSee.guest.R;
import com.dratelor.base.view.GifView;
import com.dratelor.guest.adddevice.JVAddDeviceActivity;
import com.dratelor.base.BaseActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.guest.modularization.GuestApplicationLogic;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备列表Adapter
 */

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Content rows use mLayoutStyle as their view type, and onCreateViewHolder only builds holders
     * for these four values, so the style must be 0 or 1.
     */
    private static final int TYPE_ITEM_LARGE = 0;
    private static final int TYPE_ITEM_SMALL = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOOTER = 3;

    private List<Device> mDevList;

    /**
     * Fixed at one header row and one footer row. Every adapter position is shifted down by
     * mHeaderCount before it indexes mDevList.
     */
    private int mHeaderCount = 1;
    private int mBottomCount = 1;

    /**
     * Scene-image switch. It is refreshed from preferences in getItemCount and read by setDevImage
     * while rows are bound.
     */
    private boolean isOpenSense;
    private int mLayoutStyle;

    /**
     * List index of the card that was last long-pressed. Both delete windows share it, and it is
     * read when their delete button is tapped, not when the window is built.
     */
    private int mLongClickPosition;

    private Context mContext;

    private Resources mResources;

    /**
     * Built on the first long press of a large card and then reused, so its size comes from the
     * card that was pressed first.
     */
    private PopupWindow mDelShadeLargeWindow;

    private PopupWindow mDelShadeSmallWindow;

    private ImageView mDelLargeBtn;

    private ImageView mDelSmallBtn;
    // 场景图缓存key
    private Map<String,String> mDeviceSenceMap;

    /**
     * Card view that was last tapped for play, returned by getCurrentClickView.
     */
    private View mClickView;

    /**
     * When false, header rows are bound without calling doHeader.
     */
    private boolean isAdShow;

    /**
     * mContext is later cast to JVMainActivity and to BaseActivity, so it must be an activity of
     * those types.
     */
    public DeviceListAdapter(Context context,boolean isAdShow) {
        this.mContext = context;
        mResources = GuestApplicationLogic.getInstance().getApplication().getResources();
        mDeviceSenceMap = new HashMap<>();
        this.isAdShow = isAdShow;
    }

    /**
     * Stores the list by reference and does not notify observers, so the caller must refresh the
     * RecyclerView afterwards. The layout style is reread only when a non-null list is given. A
     * null list shows just the header and the footer.
     */
    public void setDeviceList(List<Device> devList) {
        this.mDevList = devList;

        if (this.mDevList != null) {
            mLayoutStyle = DeviceUtil.getLayoutStyle();

            DeviceUtil.setOrder(this.mDevList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type outside the four constants.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case TYPE_ITEM_LARGE:

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_large, parent, false);
                viewHolder = new ViewHolderWithLarge(view);
                break;

            case TYPE_ITEM_SMALL:

                View viewSmall = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_small, parent, false);
                viewHolder = new ViewHolderWithSmall(viewSmall);
                break;
            case TYPE_HEADER:

                View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_header_empty, parent, false);
                viewHolder = new ViewHolderWidthEmptyHeader(viewHeader);
                break;
            case TYPE_FOOTER:

                View viewFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_footer, parent, false);
                viewHolder = new ViewHolderWidthFooter(viewFooter);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Example with three devices: getItemCount is 5 and position 0 is the header. Positions 1
        // to 3 bind devices 0 to 2 through position - mHeaderCount, and position 4 is the footer.
        int viewType = getItemViewType(position);

        switch (viewType) {

            case TYPE_ITEM_LARGE:
                doLarge(holder, position - mHeaderCount);
                break;

            case TYPE_ITEM_SMALL:
                doSmall(holder, position - mHeaderCount);
                break;

            case TYPE_HEADER:
                if (isAdShow){
                    doHeader(holder, position);
                }
                break;

            case TYPE_FOOTER:
                doFooter(holder, position);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {

        // Read here because RecyclerView asks for the count before it binds rows, so setDevImage
        // sees the current preference value.
        isOpenSense = MySharedPreference.getBoolean("DeviceScene", false);

        DeviceUtil.setBigDataMode();

        return mHeaderCount + getContentItemCount() + mBottomCount;
    }

    @Override
    public int getItemViewType(int position) {

        int itemCount = getContentItemCount();

        // The header takes positions below mHeaderCount, the footer takes positions at or past the
        // last device row, and every row between gets the current layout style. With an empty list
        // the footer sits at position 1.
        return mHeaderCount != 0 && position < mHeaderCount ?
                TYPE_HEADER : mBottomCount != 0 && position >= mHeaderCount + itemCount ?
                TYPE_FOOTER : mLayoutStyle;
    }

    public int getContentItemCount() {
        return mDevList == null ? 0 : mDevList.size();
    }

    /**
     * 大
     * @param holder
     * @param position
     */
    private void doLarge(RecyclerView.ViewHolder holder, final int position) {

        // position here is already the list index, not the adapter position.
        final Device item = this.mDevList.get(position);

        ViewHolderWithLarge viewHolder = (ViewHolderWithLarge) holder;

        // Falls back to the guid when the nickname is null or empty.
        String nickName = !TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : item.getGuid();

        viewHolder.name.setText(nickName);

        viewHolder.guid.setText(item.getGuid());

        // State, shade and alarm views are hidden on every bind, so a recycled holder never shows
        // them.
        viewHolder.state.setVisibility(View.GONE);

        setDevImage(viewHolder.snapshot, item.getGuid());

        viewHolder.snapshot_shade.setVisibility(View.GONE);

        viewHolder.alarm.setVisibility(View.GONE);

        // The listener captures the list index at bind time, so doPlay receives that index rather
        // than the adapter position.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mClickView = v;

                doPlay(position, item.getGuid());

            }
        });

        // 长按
        viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Needs mContext to be a JVMainActivity. The overlay only opens while its menu is
                // closed. Returning true consumes the press either way, so the click listener does
                // not also fire.
                JVMainActivity activity = (JVMainActivity) mContext;

                // 二级菜单是否处于关闭状体
                if (activity.isMenuClose()) {

                    mLongClickPosition = position;

                    if (mDelShadeLargeWindow == null) {
                        mDelShadeLargeWindow = buildDelShadeWindow(v, true);
                    }

                    // A long press while the window is already open closes it instead; see
                    // showDelShadeLargeWindow.
                    showDelShadeLargeWindow(v);
                }

                return true;
            }
        });

        // 编辑按钮
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit receives the same list index and guid as play, but it posts without any
                // network check.
                doEdit(position, item.getGuid());
            }
        });

    }

    /**
     * 小
     * @param holder
     * @param position
     */
    private void doSmall(RecyclerView.ViewHolder holder, final int position) {

        // Same binding as doLarge, except that the small layout has no snapshot shade to hide.
        final Device item = this.mDevList.get(position);

        ViewHolderWithSmall viewHolder = (ViewHolderWithSmall) holder;

        String nickName = !TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : item.getGuid();

        viewHolder.name.setText(nickName);

        viewHolder.guid.setText(item.getGuid());

        viewHolder.state.setVisibility(View.GONE);

        setDevImage(viewHolder.snapshot,item.getGuid());

        viewHolder.alarm.setVisibility(View.GONE);

        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mClickView = v;

                doPlay(position, item.getGuid());
            }
        });

        // 长按后显示删除按钮
        viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                JVMainActivity activity = (JVMainActivity) mContext;

                // 二级菜单是否处于关闭状体
                if (activity.isMenuClose()) {

                    // This is the same field the large card writes, so whichever card was
                    // long-pressed last decides what the delete button removes.
                    mLongClickPosition = position;

                    if (mDelShadeSmallWindow == null) {
                        mDelShadeSmallWindow = buildDelShadeWindow(v,false);
                    }

                    showDelShadeSmallWindow(v);
                }

                return true;
            }
        });


        // 编辑按钮
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 编辑

                doEdit(position,item.getGuid());

            }
        });

    }

    /**
     * 顶部头
     * @param holder
     * @param position
     */
    private void doHeader(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * 底部尾
     * @param holder
     * @param position
     */
    private void doFooter(RecyclerView.ViewHolder holder, int position){

        ViewHolderWidthFooter footerHolder = (ViewHolderWidthFooter)holder;

        // Opens JVAddDeviceActivity from the footer's own context. The listener is set again on
        // every bind.
        footerHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                intent.setClass(v.getContext(), JVAddDeviceActivity.class);

                v.getContext().startActivity(intent);

            }
        });

        // Once a list has been set, even an empty one, the loading GIF is hidden and the card is
        // shown. With a null list, both views keep whatever state they already had.
        if (mDevList != null){
            // 预览中图片
            footerHolder.devLoading.setVisibility(View.GONE);
            // 卡片
            footerHolder.card.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 列表ViewHolder - 大
     */
    static class ViewHolderWithLarge extends RecyclerView.ViewHolder {

        // 设备名称
        @BindView(R.id.tv_name)
        TextView name;

        // Guid
        @BindView(R.id.tv_guid)
        TextView guid;

        // 在线状态
        @BindView(R.id.tv_state)
        TextView state;

        // 告警
        @BindView(R.id.iv_alarm)
        ImageView alarm;

        // 封面
        @BindView(R.id.sdv_snapshot)
        SimpleDraweeView snapshot;

        @BindView(R.id.iv_snapshot_shade)
        ImageView snapshot_shade;

        // 编辑按钮
        @BindView(R.id.iv_edit)
        ImageView edit;

        // 卡片
        @BindView(R.id.lly_item)
        View card;


        public ViewHolderWithLarge(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * 列表ViewHolder - 小
     */
    static class ViewHolderWithSmall extends RecyclerView.ViewHolder {

        // 设备名称
        @BindView(R.id.tv_name)
        TextView name;

        // Guid
        @BindView(R.id.tv_guid)
        TextView guid;

        // 在线状态
        @BindView(R.id.tv_state)
        TextView state;

        // 告警
        @BindView(R.id.iv_alarm)
        ImageView alarm;

        // 封面
        @BindView(R.id.sdv_snapshot)
        SimpleDraweeView snapshot;

        // 编辑按钮
        @BindView(R.id.iv_edit)
        ImageView edit;

        // 卡片
        @BindView(R.id.lly_item)
        View card;

        public ViewHolderWithSmall(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * 头部空视图
     */
    class ViewHolderWidthEmptyHeader extends RecyclerView.ViewHolder {

        /**
         * Binds no fields; the header layout is shown exactly as inflated.
         */
        public ViewHolderWidthEmptyHeader(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }

    /**
     * 头部视图
     */
    class ViewHolderWidthHeader extends RecyclerView.ViewHolder {

        public ViewHolderWidthHeader(View itemView) {
            super(itemView);
        }

    }

    /**
     * 尾部
     */
    static class ViewHolderWidthFooter extends RecyclerView.ViewHolder {

        // 预览中图片
        @BindView(R.id.gv_preview)
        GifView devLoading;

        // 预览背景
        @BindView(R.id.lly_preview)
        LinearLayout errorLayout;

        // 卡片视图
        @BindView(R.id.lly_item)
        LinearLayout card;

        public ViewHolderWidthFooter(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }

    /**
     * 点击播放
     *
     * @param position
     */
    private void doPlay(final int position, final String devNum) {

        // Posts at once when the net_alert_tip preference is set, when the device is not on mobile
        // data, or when Wi-Fi is available. Otherwise it shows the mobile-network dialog and posts
        // only from onPositive. Example: on mobile data without Wi-Fi and with the preference
        // false, the dialog appears.
        if (MySharedPreference.getBoolean("net_alert_tip", false)
                || !NetWorkUtil.isMobileNet() || NetWorkUtil.isWifiAvailable()) {

            // 播放
            DeviceEvent deviceEvent = new DeviceEvent();

            // Same payload as doEdit; only the tag tells them apart, 4 here and 3 there.
            deviceEvent.setEventTag(4);

            deviceEvent.setDeviceIndex(position);

            deviceEvent.setDeviceNo(devNum);

            EventBus.getDefault().post(deviceEvent);

        } else {

            // The dialog path needs mContext to be a BaseActivity.
            BaseActivity activity = (BaseActivity) mContext;

            activity.showMobileNetDialog(new BaseActivity.MobileNetDialogCallback() {
                @Override
                public void onPositive() {

                    // 播放
                    DeviceEvent deviceEvent = new DeviceEvent();

                    deviceEvent.setEventTag(4);

                    deviceEvent.setDeviceIndex(position);

                    deviceEvent.setDeviceNo(devNum);

                    EventBus.getDefault().post(deviceEvent);

                }
            });

        }
    }

    /**
     * 编辑
     */
    private void doEdit(int position, String devNum) {
        // Tag 3 with the list index and guid, posted straight away.
        DeviceEvent deviceEvent = new DeviceEvent();
        deviceEvent.setEventTag(3);
        deviceEvent.setDeviceIndex(position);
        deviceEvent.setDeviceNo(devNum);

        EventBus.getDefault().post(deviceEvent);
    }

    /**
     * 删除
     */
    private void doDelete(int position, Device device) {

        // Unlike the play and edit events, this one also carries the nickname, which may be null
        // or empty.
        DeviceEvent deviceEvent = new DeviceEvent();

        deviceEvent.setEventTag(1);

        deviceEvent.setDeviceIndex(position);

        deviceEvent.setDeviceNo(device.getGuid());

        deviceEvent.setDeviceNickName(device.getNickname());

        EventBus.getDefault().post(deviceEvent);

    }

    /**
     * 设置设备封面图
     * @param simpleDraweeView
     * @param deviceGuid
     */
    private void setDevImage(SimpleDraweeView simpleDraweeView,String deviceGuid){

        if (isOpenSense){

            String cacheUrlPrefix = AppConsts.SCENE_PATH + deviceGuid + File.separator;

            mDeviceSenceMap.put(deviceGuid,"file://"+cacheUrlPrefix);

            // TextUtils.isEmpty catches both null and empty, and either result takes the else
            // branch.
            String iamgePath = FileUtil.getLastModifiedImagePath(cacheUrlPrefix);

            if (!TextUtils.isEmpty(iamgePath)){

                iamgePath = "file://" + iamgePath;

                // ResizeOptions asks Fresco to decode at about 640 by 360 instead of full size,
                // and auto-rotate applies the image's orientation.
                int resizeOptionsWidth = 640;
                int resizeOptionsHeight = 360;

                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(iamgePath))
                        .setResizeOptions(new ResizeOptions(resizeOptionsWidth,
                                resizeOptionsHeight))
                        .setAutoRotateEnabled(true)
                        .build();

                // setOldController lets Fresco reuse the drawee's current controller when a row is
                // recycled.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(simpleDraweeView.getController())
                        .build();

                simpleDraweeView.setController(controller);

            }else {

                simpleDraweeView.setImageURI("");
            }
        }else {

            simpleDraweeView.setImageURI("");
        }
    }

    /**
     * 获取场景图cache key
     * @return
     */
    public String getCacheKeyByGuid(String guid){
        if (mDeviceSenceMap.containsKey(guid)){
            return mDeviceSenceMap.get(guid);
        }

        return "";
    }

    public int getHeaderCount(){
        return mHeaderCount;
    }

    /**
     * Null until a card has been tapped.
     */
    public View getCurrentClickView(){
        return mClickView;
    }

    // 删除popupWindow
    private PopupWindow buildDelShadeWindow(final View view, final boolean isLarge) {

        View contentView;

        if (isLarge){
            // Inflated without a parent, so its size comes from the PopupWindow dimensions set
            // below.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_del_shade_large, null);
        }else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_del_shade_small, null);
        }

        // 阴影层点击事件
        View shadeView = contentView.findViewById(R.id.flyt_del_shade);

        // Tapping the dimmed area closes this window; isLarge picks the matching field.
        shadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isLarge){
                    closeDelShadeLargeWindow();
                }else {
                    closeDelShadeSmallWindow();
                }
            }
        });

        // 删除按钮;
        View delBtn = contentView.findViewById(R.id.iv_del);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads mLongClickPosition at tap time, so it deletes the card most recently
                // long-pressed, not the card the window was first built for.
                Device item = mDevList.get(mLongClickPosition);

                doDelete(mLongClickPosition, item);

                if (isLarge){
                    closeDelShadeLargeWindow();
                }else {
                    closeDelShadeSmallWindow();
                }

            }
        });

        // Sized to the pressed card at build time. Later cards of the same size class reuse these
        // dimensions.
        final PopupWindow popupWindow = new PopupWindow(contentView,view.getWidth(), view.getHeight());

        // Focusable, with a background set and outside touches enabled, so a touch outside the
        // window or a back press dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(mResources));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }

    private void showDelShadeSmallWindow(View view){

        // Works as a toggle: it shows the window if hidden and closes it otherwise. A y offset of
        // minus the card height lifts the dropdown from below the card so that it covers the card.
        if (mDelShadeSmallWindow != null && !mDelShadeSmallWindow.isShowing()){
            mDelShadeSmallWindow.showAsDropDown(view, 0, 0 - view.getHeight());
        }else {
            closeDelShadeSmallWindow();
        }
    }

    /**
     * Does nothing when the window was never built or is already hidden.
     */
    private void closeDelShadeSmallWindow(){

        if (mDelShadeSmallWindow != null && mDelShadeSmallWindow.isShowing()){
            mDelShadeSmallWindow.dismiss();
        }
    }

    /**
     * Same toggle and overlay offset as the small window, applied to the large one.
     */
    private void showDelShadeLargeWindow(View view){

        if (mDelShadeLargeWindow != null && !mDelShadeLargeWindow.isShowing()){
            mDelShadeLargeWindow.showAsDropDown(view, 0, 0 - view.getHeight());
        }else {
            closeDelShadeLargeWindow();
        }
    }

    private void closeDelShadeLargeWindow(){

        if (mDelShadeLargeWindow != null && mDelShadeLargeWindow.isShowing()){
            mDelShadeLargeWindow.dismiss();
        }
    }
}
