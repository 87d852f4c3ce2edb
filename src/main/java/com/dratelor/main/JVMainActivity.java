/*
 * Runs the main screen, which has five bottom tabs. The device tab is a page in this layout; the
 * other tabs are fragments that selectTab creates the first time they are chosen and then hides or
 * shows. The device list comes from DeviceUtil through a visitor or an account adapter, and
 * EventBus events drive list refresh, delete, edit, play and the wired LAN search. LAN search
 * results arrive through onNotify and onHandler and are collected until a callback with a non-zero
 * timeout. They are then offered in a dialog, and the checked devices are added. EventBus
 * registration in initSettings is paired with unregistering in freeMe.
 */
package com.dratelor.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.Jni;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.play.PlayLibCallback;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.guest.bean.Channel;
import com.dratelor.guest.bean.DeviceListLayout;
import com.dratelor.guest.bean.DeviceListOrder;
import com.dratelor.guest.bean.ListSettingEvent;
import com.dratelor.guest.main.DeviceListLayoutAdapter;
import com.dratelor.guest.main.DeviceListOrderAdapter;
import com.dratelor.guest.main.JVEditDeviceActivity;
import com.dratelor.login.JVGuestDeviceConnDetailActivity;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.play.JVPlayActivity;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.web.JVWebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面: 底部页签(设备、动态、相册、商城、我的)，设备页为本界面内的列表，其余为 Fragment
 */
public class JVMainActivity extends BaseActivity {

    /**
     * Each tab index points into both TAB_IDS and mFragments, so the constants and the id array
     * must keep the same order.
     */
    private static final int TAB_DEVICE = 0;
    private static final int TAB_NEWS = 1;
    private static final int TAB_ALBUM = 2;
    private static final int TAB_SHOP = 3;
    private static final int TAB_ACCOUNT = 4;

    private static final int[] TAB_IDS = {R.id.tab_device, R.id.tab_news, R.id.tab_album,
            R.id.tab_shop, R.id.tab_account};

    /**
     * One slot per tab, filled by selectTab on first use. The device slot stays null because that
     * tab is a view, not a fragment.
     */
    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    /**
     * -1 matches no tab, so the first selectTab call is never skipped.
     */
    private int mCurrentTab = -1;
    /**
     * Read from the launching intent. It decides which device adapter is used, whether online
     * state is checked, and which left button the title bar gets.
     */
    private boolean isVisitor;

    private View mBottomBar;
    private View mDevicePage;
    private View mListSettingMenu;
    private RecyclerView mDeviceListView;
    private DeviceListAdapter mDeviceAdapter;
    /**
     * Only one of the two list adapters is created, chosen by isVisitor; the other stays null.
     */
    private com.dratelor.guest.main.DeviceListAdapter mGuestDeviceAdapter;
    private DeviceListLayoutAdapter mLayoutAdapter;
    private DeviceListOrderAdapter mOrderAdapter;

    /** 局域网搜索到的设备，搜索中不为 null */
    private List<Device> mLanDevices;

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    protected void initSettings() {
        // Also saved to preferences, so the mode can be read without this intent.
        isVisitor = getIntent().getBooleanExtra("isVisitor", false);
        MySharedPreference.putBoolean("is_visitor", isVisitor);
        // Registered here and unregistered in freeMe, so events are received for as long as the
        // activity lives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_main);
        mBottomBar = findViewById(R.id.bottom_bar);
        mDevicePage = findViewById(R.id.device_page);
        // 访客模式左边按钮打开连接详情(按设备号连接)
        ((TopBarLayout) findViewById(R.id.device_topbar)).setTopBar(isVisitor ? R.drawable.selector_conn_detail_icon : -1,
                R.drawable.selector_list_setting_icon, R.string.main_tab_device, this);

        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Tab buttons whose feature is switched off are hidden, but they keep their click
        // listener.
        findViewById(R.id.tab_news).setVisibility(OEMConsts.BOOLEAN_MAIN_DYNAMIC ? View.VISIBLE : View.GONE);
        findViewById(R.id.tab_shop).setVisibility(OEMConsts.BOOLEAN_MAIN_SHOP ? View.VISIBLE : View.GONE);

        mDeviceListView = (RecyclerView) findViewById(R.id.device_list);
        mDeviceListView.setLayoutManager(new LinearLayoutManager(this));
        if (isVisitor) {
            mGuestDeviceAdapter = new com.dratelor.guest.main.DeviceListAdapter(this, false);
            mDeviceListView.setAdapter(mGuestDeviceAdapter);
        } else {
            mDeviceAdapter = new DeviceListAdapter(this, OEMConsts.BOOLEAN_AD_MAIN);
            mDeviceListView.setAdapter(mDeviceAdapter);
        }
        // The setting adapters must exist before the right button can open the menu, and the list
        // adapter must exist before refreshDeviceList runs.
        initListSetting();
        refreshDeviceList();
        // Shows the device page and marks its tab as selected; mCurrentTab is still -1 at this
        // point.
        selectTab(TAB_DEVICE);

        // 推送等传来的页面参数
        Bundle extra = getIntent().getBundleExtra("extra");
        if (extra != null) {
            Intent intent = new Intent(this, JVWebViewActivity.class);
            intent.putExtra("extra", extra);
            startActivity(intent);
        }
    }

    private void initListSetting() {
        mListSettingMenu = findViewById(R.id.list_setting_menu);
        // The layout options carry ids 0 and 1, and the order options carry DeviceUtil's order
        // constants.
        mLayoutAdapter = new DeviceListLayoutAdapter(Arrays.asList(
                new DeviceListLayout(0, getString(R.string.list_layout_large), R.drawable.ic_list_layout_large),
                new DeviceListLayout(1, getString(R.string.list_layout_small), R.drawable.ic_list_layout_small)));
        ((GridView) findViewById(R.id.gv_list_layout)).setAdapter(mLayoutAdapter);
        mOrderAdapter = new DeviceListOrderAdapter(Arrays.asList(
                new DeviceListOrder(DeviceUtil.ORDER_BIND_TIME, getString(R.string.list_order_time), R.drawable.ic_list_order_time),
                new DeviceListOrder(DeviceUtil.ORDER_NICKNAME, getString(R.string.list_order_name), R.drawable.ic_list_order_name),
                new DeviceListOrder(DeviceUtil.ORDER_NUMBER, getString(R.string.list_order_number), R.drawable.ic_list_order_number)));
        ((GridView) findViewById(R.id.gv_list_order)).setAdapter(mOrderAdapter);
    }

    private void refreshDeviceList() {
        List<Device> deviceList = DeviceUtil.getDeviceList();
        if (isVisitor) {
            mGuestDeviceAdapter.setDeviceList(deviceList);
        } else {
            mDeviceAdapter.setDeviceList(deviceList);
            // Online state is only checked for the account adapter. A copy is passed so the
            // background loop walks a fixed snapshot even if the stored list changes. The Device
            // objects themselves are shared, so setOnline still updates the cards.
            refreshOnlineState(new ArrayList<>(deviceList));
        }
        // Notifies whichever adapter is attached, without depending on the mode.
        mDeviceListView.getAdapter().notifyDataSetChanged();
    }

    /** 在后台问设备SDK哪些设备能连通(有通道数), 再刷新卡片的在线状态 */
    private void refreshOnlineState(final List<Device> devices) {
        // Results go into an array sized when the task starts. They are copied onto the devices
        // only in onFinish, after the whole loop has run.
        final boolean[] online = new boolean[devices.size()];
        BackgroundHandler.execute(new SimpleTask() {
            @Override
            public void doInBackground() {
                for (int i = 0; i < online.length; i++) {
                    String guid = devices.get(i).getGuid();
                    // Each device is queried in turn with its group and number; a channel count
                    // above 0 marks it as online.
                    online[i] = Jni.getChannelCount(CommonUtil.getGroup(guid), CommonUtil.getYST(guid), 2000) > 0;
                }
            }

            @Override
            public void onFinish(boolean cancelled) {
                for (int i = 0; i < online.length; i++) {
                    devices.get(i).setOnline(online[i]);
                }
                mDeviceAdapter.notifyDataSetChanged();
            }
        });
    }

    private void selectTab(int tab) {
        // Choosing the tab that is already current does nothing.
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every fragment that exists is hidden first, so at most one is visible after the commit.
        for (Fragment fragment : mFragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (tab != TAB_DEVICE) {
            if (mFragments[tab] == null) {
                // Each fragment is created once and kept. The last branch covers TAB_ACCOUNT,
                // since TAB_DEVICE never reaches this point.
                mFragments[tab] = tab == TAB_NEWS ? new JVNewsFragment() : tab == TAB_ALBUM
                        ? new JVPhotoFragment() : tab == TAB_SHOP ? new JVShopFragment() : new JVAccountFragment();
                transaction.add(R.id.main_content, mFragments[tab]);
            } else {
                transaction.show(mFragments[tab]);
            }
        }
        // Allows the commit even after the state was saved, instead of throwing.
        transaction.commitAllowingStateLoss();
        // For example, the first switch from TAB_DEVICE to TAB_ALBUM hides nothing, adds a
        // JVPhotoFragment, hides the device page and selects only tab_album.
        mDevicePage.setVisibility(tab == TAB_DEVICE ? View.VISIBLE : View.GONE);
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
        mCurrentTab = tab;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_btn) {
            // 设备列表设置菜单
            if (isMenuClose()) {
                // The menu opens with the current layout and order already marked.
                mLayoutAdapter.setDefaultSelected(DeviceUtil.getLayoutStyle());
                mOrderAdapter.setDefaultSelected(DeviceUtil.getOrderType());
                mListSettingMenu.setVisibility(View.VISIBLE);
            } else {
                mListSettingMenu.setVisibility(View.GONE);
            }
        } else if (id == R.id.left_btn) {
            startActivity(new Intent(this, JVGuestDeviceConnDetailActivity.class));
        } else {
            // Any other click is matched against the tab buttons by id.
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (id == TAB_IDS[i]) {
                    selectTab(i);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 动态页先在网页历史中后退
        if (mCurrentTab == TAB_NEWS && ((JVNewsFragment) mFragments[TAB_NEWS]).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public View getBottomBar() {
        return mBottomBar;
    }

    public boolean isMenuClose() {
        // Any visibility other than VISIBLE counts as closed.
        return mListSettingMenu.getVisibility() != View.VISIBLE;
    }

    public void invokeLogout() {
        doLogout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListSettingEvent(ListSettingEvent event) {
        // Tag 0 sets the layout and tag 2 sets the order. Every tag, including others, still
        // closes the menu and redraws the list.
        if (event.getEventTag() == 0) {
            DeviceUtil.setLayoutStyle(event.getLayoutId());
        } else if (event.getEventTag() == 2) {
            DeviceUtil.setOrderType(event.getOrderId());
        }
        mListSettingMenu.setVisibility(View.GONE);
        refreshDeviceList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(DeviceEvent event) {
        switch (event.getEventTag()) {
            case 0: // 添加完成
                refreshDeviceList();
                break;
            case 1: // 删除
                // Removes the stored device with that number and saves the list before redrawing.
                DeviceUtil.getDeviceList().remove(DeviceUtil.getDeviceByFullNo(event.getDeviceNo()));
                DeviceUtil.updateDeviceListJson();
                refreshDeviceList();
                break;
            case 2: // 有线添加: 局域网搜索
                // Makes this activity the play library's notifier, so search results come back
                // through onNotify.
                mLanDevices = new ArrayList<>();
                createDialog(R.string.lan_searching, true);
                PlayLibCallback.getInstance().setCurrentNotifyer(this);
                PlayUtil.searchAllLanDev();
                break;
            case 3: // 编辑
                Intent editIntent = new Intent(this, JVEditDeviceActivity.class);
                editIntent.putExtra("gid", event.getDeviceNo());
                startActivity(editIntent);
                break;
            case 4: // 播放
                Intent playIntent = new Intent(this, JVPlayActivity.class);
                // The play screen opens the device at this position of the stored list.
                playIntent.putExtra("index", event.getDeviceIndex());
                startActivity(playIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Passes the callback values on unchanged as a message on handler, so onHandler does the
        // work instead of the caller's thread.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // 设备报警: 卡片显示新报警标记
        if (what == Jni.WHAT_ALARM && mDeviceAdapter != null) {
            // updateMsgIcon returns a negative position when no card has that number, and in that
            // case nothing is redrawn.
            int position = mDeviceAdapter.updateMsgIcon(JSON.parseObject(obj.toString()).getString("number"), true);
            if (position >= 0) {
                mDeviceAdapter.notifyItemChanged(position);
            }
            return;
        }
        // 局域网搜索回调: 每台设备 timeout 为 0，结束时非 0
        if (what != Jni.WHAT_LAN_SEARCH || mLanDevices == null) {
            // Callbacks that arrive after a search has ended find mLanDevices null and are
            // dropped.
            return;
        }
        JSONObject camObj = JSON.parseObject(obj.toString());
        if (camObj.getIntValue("timeout") == 0) {
            Device device = new Device();
            // The number is the gid text followed by the numeric no; for example, "S" and 12 give
            // "S12".
            device.setGuid(camObj.getString("gid") + camObj.getIntValue("no"));
            device.setChannel(camObj.getIntValue("count"));
            device.setIp(camObj.getString("ip"));
            device.setPort(camObj.getIntValue("port"));
            mLanDevices.add(device);
        } else {
            // The final callback closes the progress dialog and offers the found devices. Clearing
            // the list then ends the search.
            dismissDialog();
            showLanDevices(mLanDevices);
            mLanDevices = null;
        }
    }

    private void showLanDevices(final List<Device> lanDevices) {
        // If nothing was found, only a toast is shown and no dialog opens.
        if (lanDevices.isEmpty()) {
            ToastUtil.show(this, R.string.lan_search_none);
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_lan_search, null);
        // The dialog adapter and addLanDevices get the same Device objects, and addLanDevices
        // reads each one's checked state.
        LanSearchListAdapter adapter = new LanSearchListAdapter(view);
        adapter.setDeviceList(lanDevices);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_lan_device);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        new CustomDialog.Builder(this)
                .setTitle(R.string.lan_search_title)
                .setContentView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.lan_search_add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addLanDevices(lanDevices);
                    }
                }).create().show();
    }

    /** 添加勾选的、列表中还没有的设备 */
    private void addLanDevices(List<Device> lanDevices) {
        for (Device device : lanDevices) {
            String guid = device.getGuid();
            // Unchecked devices and numbers that are already stored are skipped and do not count
            // toward the limit.
            if (!device.isChecked() || DeviceUtil.getDeviceByFullNo(guid) != null) {
                continue;
            }
            // Stops at the first device past the limit; devices added before it stay added.
            if (!DeviceUtil.isAddDeviceEnable()) {
                ToastUtil.show(this, R.string.add_dev_most_count);
                break;
            }
            // The default login comes from OEMConsts unless the default-login flag is set.
            device.setUser(OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT ? "abc" : OEMConsts.OEM_DEVICE_ADD_USER);
            device.setPwd(OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT ? "123" : OEMConsts.OEM_DEVICE_ADD_PWD);
            device.setNickname(guid);
            MyList<Channel> channelList = new MyList<>();
            // Creates one Channel per reported channel count. calcKey supplies each key, and the
            // channel name joins the number and the key with an underscore.
            for (int i = 0; i < device.getChannel(); i++) {
                Channel channel = new Channel();
                channel.setChannel(channelList.calcKey());
                channel.setChannelName(TextUtils.concat(guid, "_", String.valueOf(channel.getChannel())).toString());
                channelList.add(channel);
            }
            device.setChannelList(channelList);
            device.setBindTime(System.currentTimeMillis());
            DeviceUtil.addDevice(device);
        }
        // Runs once after the loop, including after a break, so every device that was added shows
        // up.
        refreshDeviceList();
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        // Pairs with the register call in initSettings.
        EventBus.getDefault().unregister(this);
    }
}
