/*
 * Lays out a scrolling list as one header row, then one row per device, then one footer row. Each
 * adapter position maps to a device index by subtracting mHeaderCount, and device rows take their
 * view type from mLayoutStyle, which is read when the list is set. Taps on a card, its edit icon,
 * or the delete popup are turned into DeviceEvent objects carrying the device index, guid and
 * mVersion, and posted on the default EventBus. The alarm icon opens the alarm list screen
 * directly. A long press stores the device index in mLongClickPosition, which the delete button of
 * the lazily built popup reads later.
 */
package com.dratelor.main;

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
import com.jovetech.CloudSee.customer.R;
import com.dratelor.adddevice.JVAddDeviceActivity;
import com.dratelor.alarm.JVDevAlarmListActivity;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.GifView;
import com.dratelor.bean.AD;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.modularization.MainApplicationLogic;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备列表的适配器，附带有item/头部/脚部的三种视图类型
 * 对设备播放/编辑/删除/图片更新 进行处理
 **/
public class DeviceListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * item头
     **/
    private static final int TYPE_HEADER = 2;
    /**
     * item小布局
     **/
    private static final int TYPE_ITEM_SMALL = 1;
    /**
     * item大布局
     **/
    private static final int TYPE_ITEM_LARGE = 0;
    /**
     * item尾
     **/
    private static final int TYPE_FOOTER = 3;
    /**
     * 头部视图数量
     **/
    private int mHeaderCount = 1;
    /**
     * 尾部视图数量
     **/
    private int mBottomCount = 1;

    /**
     * Cast to BaseActivity when the mobile network dialog is shown and to JVMainActivity on a long
     * press, so it must be such an activity for those paths.
     */
    private Context mContext;
    /**
     * Stays null until setDeviceList receives a non-null list. getContentItemCount counts a null
     * list as zero device rows.
     */
    private List<Device> mDevList;

    /**
     * Taken from the application rather than from mContext. It is used for state strings, colours
     * and the popup background.
     */
    private Resources mResources;

    /**
     * Returned by getItemViewType for every device row, so it must be TYPE_ITEM_LARGE (0) or
     * TYPE_ITEM_SMALL (1). onCreateViewHolder builds a holder only for those two device types.
     */
    private int mLayoutStyle;

    /**
     * Device index (not adapter position) of the last long-pressed row. The delete button reads it
     * when clicked, so it always refers to the most recent long press.
     */
    private int mLongClickPosition;
    /**
     * Copied into every DeviceEvent this adapter posts.
     */
    private String mVersion;

    private Map<String, String> mDeviceSenceMap;
    /**
     * Re-read from the "DeviceScene" preference on every getItemCount call. setDevImage checks it
     * to decide whether to load a snapshot file.
     */
    private boolean isOpenSense;
    private List<AD> mAdList;
    /**
     * Fixed at construction. It picks the header layout and decides whether doHeader runs.
     */
    private boolean isAdShow;
    /**
     * Set by setDeviceListError and cleared again in doFooter once a list exists, or the user is a
     * visitor.
     */
    private boolean isDeviceListError;

    /**
     * Each popup is built on the first long press of its row size and then reused, keeping the
     * width and height of that first anchor.
     */
    private PopupWindow mDelShadeSmallWindow;
    private PopupWindow mDelShadeLargeWindow;
    private ImageView mDelSmallBtn;
    private ImageView mDelLargeBtn;
    /**
     * Card view of the most recent tap, stored before doPlay runs and returned by
     * getCurrentClickView.
     */
    private View mClickView;

    public DeviceListAdapter(Context context, boolean isAdShow) {
        mContext = context;
        mResources = MainApplicationLogic.getInstance().getApplication()
                .getResources();

        mDeviceSenceMap = new HashMap<>();
        this.isAdShow = isAdShow;
    }

    /**
     * A null list is ignored, which keeps the previous list and layout style. The layout style is
     * read only here, so a style change takes effect on the next non-null list. No change
     * notification is sent from this method.
     */
    public void setDeviceList(List<Device> devList) {

        if (devList != null) {
            // 获取布局样式
            mLayoutStyle = DeviceUtil.getLayoutStyle();

            mDevList = devList;
            DeviceUtil.setOrder(mDevList);
            DeviceUtil.setOrder();
            DeviceUtil.updateDeviceListJson();
        }
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Header and footer types come from getItemViewType. Any other value is treated as a
        // device row of the matching size, and values other than the four constants leave holder
        // null.
        switch (viewType) {
            case TYPE_ITEM_SMALL:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_device_small, parent, false);
                holder = new ViewHolderWithSmall(itemView);

                break;
            case TYPE_HEADER:
                // isAdShow never changes after construction, so every header holder from this
                // adapter is of the same class.
                if (isAdShow) {
                    View headerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_device_header, parent, false);
                    holder = new ViewHolderWidthHeader(headerView);
                } else {
                    View emptyHeadView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_device_header_empty, parent, false);
                    holder = new ViewHolderWidthEmptyHeader(emptyHeadView);
                }

                break;
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_device_footer, parent, false);
                holder = new ViewHolderWidthFooter(footerView);

                break;
            case TYPE_ITEM_LARGE:
                View viewItemLarge = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_device_large, parent, false);
                holder = new ViewHolderWithLarge(viewItemLarge);
                break;
            default:

                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the position here, so it follows the current list size and
        // mLayoutStyle.
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_ITEM_LARGE:

                // Device rows are offset by the header. For example, with mHeaderCount 1, adapter
                // position 3 binds device index 2.
                doLarge(holder, position - mHeaderCount);

                break;
            case TYPE_ITEM_SMALL:
                doSmall(holder, position - mHeaderCount);

                break;
            case TYPE_HEADER:
                // Only the advertisement header has a bind step. The empty header is left as
                // inflated.
                if (isAdShow)
                    doHeader(holder, position);

                break;
            case TYPE_FOOTER:
                doFooter(holder, position);

                break;
            default:

                break;
        }
    }

    /**
     * Refreshes isOpenSense and calls DeviceUtil.setBigDataMode on each call, before bind reads
     * the flag. The header and footer are always counted: 5 devices give 7 rows, and a null list
     * gives 2.
     */
    @Override
    public int getItemCount() {
        isOpenSense = MySharedPreference.getBoolean("DeviceScene", false);
        DeviceUtil.setBigDataMode();
        return mHeaderCount + getContentItemCount() + mBottomCount;
    }

    @Override
    public int getItemViewType(int position) {

        int contentItemCount = getContentItemCount();

        // Worked example with mHeaderCount 1 and 3 devices: position 0 is the header, positions 1
        // to 3 return mLayoutStyle, and position 4 (1 + 3) is the footer.
        return mHeaderCount != 0 && (position < mHeaderCount) ? TYPE_HEADER
                : mBottomCount != 0 && position >= mHeaderCount
                + contentItemCount ? TYPE_FOOTER : mLayoutStyle;
    }

    public int getContentItemCount() {
        return mDevList == null ? 0 : mDevList.size();
    }

    /**
     * Position is the device index. The listeners below capture both it and item, so each rebind
     * of a recycled holder replaces them with the current row's values.
     */
    private void doLarge(RecyclerView.ViewHolder holder, final int position) {

        final Device item = mDevList.get(position);

        ViewHolderWithLarge viewHolderWithLarge = (ViewHolderWithLarge) holder;

        // Falls back to the guid when the nickname is null or empty, so the name line is never
        // blank for a device with a guid.
        String nickname = !TextUtils.isEmpty(item.getNickname()) ? item.getNickname()
                : item.guid;
        viewHolderWithLarge.name.setText(nickname);
        viewHolderWithLarge.guid.setText(item.guid);
        if (item.isOnline()) {
            viewHolderWithLarge.state.setText(R.string.online);
            viewHolderWithLarge.state.setEnabled(true);
        } else {
            viewHolderWithLarge.state.setText(R.string.offline);
            viewHolderWithLarge.state.setEnabled(false);
        }

        // 设置设备专属图片
        setDevImage(viewHolderWithLarge.snapshot, item.getGuid());

        // The shade covers the snapshot only while the device is offline.
        if (item.isOnline()) {
            viewHolderWithLarge.snapshot_shade.setVisibility(View.GONE);
        } else {
            viewHolderWithLarge.snapshot_shade.setVisibility(View.VISIBLE);
        }

        // Visitors see neither the shade nor the state text, whatever the online status.
        if (MySharedPreference.getBoolean("is_visitor")) {
            viewHolderWithLarge.snapshot_shade.setVisibility(View.GONE);
            viewHolderWithLarge.state.setVisibility(View.GONE);
        }

        if (item.isHasNewMsg()) {
            viewHolderWithLarge.alarm
                    .setImageResource(R.drawable.selector_function_alarm_new_icon);
        } else {
            viewHolderWithLarge.alarm
                    .setImageResource(R.drawable.selector_function_alarm_icon);
        }

        viewHolderWithLarge.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored before doPlay so that getCurrentClickView returns this card while the
                // event is handled.
                mClickView = v;
                doPlay(position, item.getGuid());
            }
        });

        viewHolderWithLarge.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                JVMainActivity activity = (JVMainActivity) mContext;

                // Must be set before the popup is shown, because the delete button reads it only
                // when clicked.
                mLongClickPosition = position;

                if (mDelShadeLargeWindow == null) {
                    mDelShadeLargeWindow = buildDelShadeWindow(v, true);
                }
                showDelShadeLargeWindow(v);

                return true;
            }
        });

        viewHolderWithLarge.edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doEdit(position, item.getGuid());
            }
        });

        viewHolderWithLarge.alarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImageView) v)
                        .setImageResource(R.drawable.selector_function_alarm_icon);
                item.setHasNewMsg(false);
                if (MySharedPreference.getBoolean("is_visitor")) {
                    ToastUtil.show(v.getContext(), R.string.guest_user_toast);
                } else if (item.getGuid().startsWith("X")
                        || item.getGuid().startsWith("x")) {
                    ToastUtil.show(mContext, R.string.str_not_support_device);
                } else {
                    Intent intent = new Intent(v.getContext(),
                            JVDevAlarmListActivity.class);
                    // With FLAG_ACTIVITY_SINGLE_TOP, an alarm list activity already at the top of
                    // the task is reused rather than stacked again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("guid", item.getGuid());
                    intent.putExtra("nickname", item.getNickname());
                    v.getContext().startActivity(intent);
                }
            }
        });

    }

    /**
     * Same flow as doLarge, but without a shade view. The state appears in brackets with an online
     * or offline colour, and the snapshot is enabled only while the device is online.
     */
    private void doSmall(RecyclerView.ViewHolder holder, final int position) {

        final Device item = mDevList.get(position);

        ViewHolderWithSmall viewHolderWithSmall = (ViewHolderWithSmall) holder;

        String nickname = !TextUtils.isEmpty(item.getNickname()) ? item.getNickname()
                : item.guid;
        viewHolderWithSmall.name.setText(nickname);
        viewHolderWithSmall.guid.setText(item.guid);
        if (item.isOnline()) {
            String online = mResources.getString(R.string.online);
            // For example, an online device shows the online string wrapped as "(" + text + ")".
            viewHolderWithSmall.state.setText("(" + online + ")");
            viewHolderWithSmall.state.setTextColor(mResources
                    .getColor(R.color.main2));
            viewHolderWithSmall.snapshot.setEnabled(true);
        } else {
            String offline = mResources.getString(R.string.offline);
            viewHolderWithSmall.state.setText("(" + offline + ")");
            viewHolderWithSmall.state.setTextColor(mResources
                    .getColor(R.color.tab_text));
            viewHolderWithSmall.snapshot.setEnabled(false);
        }

        setDevImage(viewHolderWithSmall.snapshot, item.getGuid());

        if (item.isHasNewMsg()) {
            viewHolderWithSmall.alarm
                    .setImageResource(R.drawable.selector_function_alarm_new_icon);
        } else {
            viewHolderWithSmall.alarm
                    .setImageResource(R.drawable.selector_function_alarm_icon);
        }
        viewHolderWithSmall.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mClickView = v;
                doPlay(position, item.getGuid());
            }
        });

        viewHolderWithSmall.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                JVMainActivity activity = (JVMainActivity) mContext;

                mLongClickPosition = position;

                if (mDelShadeSmallWindow == null) {
                    mDelShadeSmallWindow = buildDelShadeWindow(v, false);
                }

                showDelShadeSmallWindow(v);

                return true;
            }
        });

        viewHolderWithSmall.edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doEdit(position, item.getGuid());
            }
        });

        if (MySharedPreference.getBoolean("is_visitor")) {
            viewHolderWithSmall.state.setVisibility(View.GONE);
        }

        viewHolderWithSmall.alarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImageView) v)
                        .setImageResource(R.drawable.selector_function_alarm_icon);
                item.setHasNewMsg(false);
                if (MySharedPreference.getBoolean("is_visitor")) {
                    ToastUtil.show(v.getContext(), R.string.guest_user_toast);
                } else if (item.getGuid().startsWith("X")
                        || item.getGuid().startsWith("x")) {
                    ToastUtil.show(mContext, R.string.str_not_support_device);
                } else {
                    Intent intent = new Intent(v.getContext(),
                            JVDevAlarmListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("guid", item.getGuid());
                    intent.putExtra("nickname", item.getNickname());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * The footer card always opens the add-device screen.
     */
    private void doFooter(RecyclerView.ViewHolder holder, int position) {
        ViewHolderWidthFooter viewHolderWidthFooter = (ViewHolderWidthFooter) holder;
        viewHolderWidthFooter.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(view.getContext(), JVAddDeviceActivity.class);
                view.getContext().startActivity(intent);
            }
        });

        if (isDeviceListError) {
            viewHolderWidthFooter.devLoading.setVisibility(View.GONE);
            viewHolderWidthFooter.errorLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the error check, so once a list exists (or a visitor has none) it hides both
        // the loading and error views and clears the flag. With a null list, no visitor and no
        // error, the footer keeps its inflated state.
        if (mDevList != null || (MySharedPreference.getBoolean("is_visitor") && mDevList == null)) {
            isDeviceListError = false;
            viewHolderWidthFooter.devLoading.setVisibility(View.GONE);
            viewHolderWidthFooter.errorLayout.setVisibility(View.GONE);
            viewHolderWidthFooter.card.setVisibility(View.VISIBLE);
        }
    }

    private void doHeader(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * In scene mode, loads the newest image from SCENE_PATH + guid + separator, decoded at most
     * 640 by 360, with auto-rotate and tap-to-retry. Passing the old controller lets the recycled
     * view reuse it. Without scene mode, or with no file found, the view gets an empty URI
     * instead.
     */
    private void setDevImage(final SimpleDraweeView imageView, String guid) {
        if (isOpenSense) {
            String directory = AppConsts.SCENE_PATH + guid + File.separator;
            String key = TextUtils.concat("file://", directory).toString();
            mDeviceSenceMap.put(guid, key);

            String filePath = FileUtil.getLastModifiedImagePath(directory);
            if (!TextUtils.isEmpty(filePath)) {
                filePath = TextUtils.concat("file://", filePath).toString();
                int width = 640;
                int height = 360;

                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(filePath))
                        .setResizeOptions(new ResizeOptions(width, height))
                        .setAutoRotateEnabled(true).build();

                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setTapToRetryEnabled(true)
                        .setOldController(imageView.getController()).build();

                imageView.setController(controller);
            } else {
                imageView.setImageURI("");
            }
        } else {
            imageView.setImageURI("");
        }
    }

    /**
     * Position is the device index. When the "net_alert_tip" preference is false and the phone is
     * on mobile data without Wi-Fi, the event with tag 4 is posted only from the dialog's positive
     * button. Otherwise it is posted at once.
     */
    private void doPlay(final int position, final String guid) {
        if (guid.startsWith("X") || guid.startsWith("x")) {
            ToastUtil.show(mContext, R.string.str_not_support_device);
        } else {
            if ((!MySharedPreference.getBoolean("net_alert_tip", false))
                    && NetWorkUtil.isMobileNet() && !NetWorkUtil.isWifiAvailable()) {

                ((BaseActivity) mContext)
                        .showMobileNetDialog(new BaseActivity.MobileNetDialogCallback() {
                            @Override
                            public void onPositive() {
                                DeviceEvent event = new DeviceEvent();
                                event.setEventTag(4);
                                event.setDeviceIndex(position);
                                event.setDeviceNo(guid);
                                event.setVersion(mVersion);
                                EventBus.getDefault().post(event);
                            }
                        });
            } else {
                DeviceEvent event = new DeviceEvent();
                event.setEventTag(4);
                event.setDeviceIndex(position);
                event.setDeviceNo(guid);
                event.setVersion(mVersion);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Posts an event with tag 3 for the device index and guid, unless the guid starts with "X" or
     * "x".
     */
    private void doEdit(int position, String guid) {
        if (guid.startsWith("X") || guid.startsWith("x")) {
            ToastUtil.show(mContext, R.string.str_not_support_device);
        } else {
            DeviceEvent event = new DeviceEvent();
            event.setEventTag(3);
            event.setDeviceIndex(position);
            event.setDeviceNo(guid);
            event.setVersion(mVersion);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Posts an event with tag 1 that also carries the nickname. There is no guid prefix check
     * here, unlike doPlay and doEdit.
     */
    private void doDelete(int position, Device item) {
        DeviceEvent event = new DeviceEvent();
        event.setEventTag(1);
        event.setDeviceIndex(position);
        event.setDeviceNo(item.guid);
        event.setDeviceNickName(item.getNickname());
        event.setVersion(mVersion);
        EventBus.getDefault().post(event);
    }

    /**
     * Returns the adapter position of the first device whose guid matches, so the caller can
     * refresh that row. For example, index 2 with one header gives 3. Returns -1 when the list is
     * null or no guid matches.
     */
    public int updateMsgIcon(String guid, boolean value) {
        if (mDevList != null) {
            for (int i = 0, size = mDevList.size(); i < size; i++) {
                Device item = mDevList.get(i);
                if (TextUtils.equals(guid, item.getGuid())) {
                    item.setHasNewMsg(value);
                    return i + mHeaderCount;
                }
            }
        }

        return -1;
    }

    /**
     * Returns an empty string for a guid that has not been shown while scene mode was on.
     */
    public String getCacheKeyByGuid(String guid) {
        return mDeviceSenceMap.containsKey(guid) ? mDeviceSenceMap.get(guid)
                : "";
    }

    public void setDeviceListError() {
        isDeviceListError = true;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    public View getCurrentClickView() {
        return mClickView;
    }

    /**
     * The popup takes the anchor's width and height at build time. Tapping the shade only closes
     * it, while the delete button posts a delete for the row in mLongClickPosition and then
     * closes. Setting a background drawable together with outside-touchable lets a touch outside
     * the popup dismiss it.
     */
    private PopupWindow buildDelShadeWindow(View windowAnchor, final boolean isLarge) {
        int layoutID =
                isLarge ? R.layout.popupwindow_del_shade_large : R.layout.popupwindow_del_shade_small;
        View view = LayoutInflater.from(mContext).inflate(layoutID,
                null);

        final View flytDelShade = view.findViewById(R.id.flyt_del_shade);
        flytDelShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLarge) {
                    closeDelShadeLargeWindow();
                } else {
                    closeDelShadeSmallWindow();
                }
            }
        });
        View delBtn = view.findViewById(R.id.iv_del);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not at build time, so a reused popup deletes the row that
                // was long-pressed most recently.
                Device item = mDevList.get(mLongClickPosition);
                doDelete(mLongClickPosition, item);

                if (isLarge) {
                    closeDelShadeLargeWindow();
                } else {
                    closeDelShadeSmallWindow();
                }
            }
        });

        final PopupWindow window = new PopupWindow(view, windowAnchor.getWidth(), windowAnchor.getHeight());
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable(mResources));
        window.setOutsideTouchable(true);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window.dismiss();
            }
        });
        return window;
    }

    /**
     * Acts as a toggle: it shows the popup when hidden and closes it otherwise. A y offset of
     * minus the anchor height moves the drop-down up over the anchor; for example, a 200-pixel
     * card gives -200, lining up with the card's top edge.
     */
    private void showDelShadeSmallWindow(View windowAnchor) {
        if (mDelShadeSmallWindow != null && (!mDelShadeSmallWindow.isShowing())) {
            int x = 0;
            int y = 0 - windowAnchor.getHeight();
            mDelShadeSmallWindow.showAsDropDown(windowAnchor, x, y);
        } else {
            closeDelShadeSmallWindow();
        }
    }

    private void closeDelShadeSmallWindow() {
        if (mDelShadeSmallWindow != null && mDelShadeSmallWindow.isShowing()) {
            mDelShadeSmallWindow.dismiss();
        }
    }

    private void showDelShadeLargeWindow(View windowAnchor) {
        if (mDelShadeLargeWindow != null && (!mDelShadeLargeWindow.isShowing())) {
            int x = 0;
            int y = 0 - windowAnchor.getHeight();
            mDelShadeLargeWindow.showAsDropDown(windowAnchor, x, y);
        } else {
            closeDelShadeLargeWindow();
        }
    }

    private void closeDelShadeLargeWindow() {
        if (mDelShadeLargeWindow != null && mDelShadeLargeWindow.isShowing()) {
            mDelShadeLargeWindow.dismiss();
        }
    }

    /**
     * ButterKnife.bind fills these fields from the layout ids, so the fields must stay
     * non-private. The binding class sets and clears the same fields.
     */
    static class ViewHolderWithLarge extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView name;
        @BindView(R.id.tv_guid)
        TextView guid;
        @BindView(R.id.iv_snapshot)
        SimpleDraweeView snapshot;
        @BindView(R.id.iv_snapshot_shade)
        ImageView snapshot_shade;
        @BindView(R.id.tv_state)
        TextView state;
        @BindView(R.id.card)
        View card;
        @BindView(R.id.iv_edit)
        ImageView edit;
        @BindView(R.id.iv_alarm)
        ImageView alarm;

        public ViewHolderWithLarge(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Same fields as the large holder except the offline shade, which the small layout does not
     * bind.
     */
    static class ViewHolderWithSmall extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView name;
        @BindView(R.id.tv_guid)
        TextView guid;
        @BindView(R.id.iv_snapshot)
        SimpleDraweeView snapshot;
        @BindView(R.id.tv_state)
        TextView state;
        @BindView(R.id.card)
        View card;
        @BindView(R.id.iv_edit)
        ImageView edit;
        @BindView(R.id.iv_alarm)
        ImageView alarm;

        public ViewHolderWithSmall(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The card is the add-device button. doFooter switches the loading and error views.
     */
    static class ViewHolderWidthFooter extends RecyclerView.ViewHolder {

        @BindView(R.id.card)
        LinearLayout card;
        @BindView(R.id.dev_loading)
        GifView devLoading;
        @BindView(R.id.device_list_error)
        LinearLayout errorLayout;

        public ViewHolderWidthFooter(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The advertisement header has no bound fields.
     */
    class ViewHolderWidthHeader extends RecyclerView.ViewHolder {
        public ViewHolderWidthHeader(View itemView) {
            super(itemView);
        }
    }


    /**
     * Binds nothing beyond the item view, since it declares no fields.
     */
    class ViewHolderWidthEmptyHeader extends RecyclerView.ViewHolder {
        public ViewHolderWidthEmptyHeader(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
