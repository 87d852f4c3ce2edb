package com.dratelor.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.guest.adddevice.JVAddLineDeviceAcitivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.web.WebApi;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.customer.R;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AddDeviceTest {
    private ActivityController<JVAddDeviceActivity> screen;
    private JVAddDeviceActivity add;
    private JVMainActivity main;
    private DeviceEvent posted;

    @Before
    public void setUp() throws ReflectiveOperationException {
        allowClicks();
        DeviceUtil.removeCache();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        for (Object o : new Object[]{this, main, add}) {
            if (o != null && EventBus.getDefault().isRegistered(o)) {
                EventBus.getDefault().unregister(o);
            }
        }
        OEMConsts.BOOLEAN_WAVE_SET = true;
    }

    @Subscribe
    public void onDeviceEvent(DeviceEvent event) {
        posted = event;
    }

    private void open() {
        screen = Robolectric.buildActivity(JVAddDeviceActivity.class).setup();
        add = screen.get();
    }

    /** A click, then the main loop's pass that lets ButterKnife take the next one. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ButterKnife takes no click until a main-loop pass that an earlier test may have cut off. */
    public static void allowClicks() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppLauncher.wait(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static Activity started(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : AppLauncher.start(intent);
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Types the number into the focused input (the add button replaces the QR icon) and adds. */
    public static void addNumber(Activity add, String number) {
        EditText input = add.findViewById(R.id.et_add_device);
        input.requestFocus();
        input.setText(number);
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.iv_qr).getVisibility());
        click(add, R.id.btn_add);
    }

    /** The number checks in order and the device limit, on either add screen. */
    public static void numberChecks(Activity add, boolean account, int... modes) {
        Device a361 = new Device();
        a361.setGuid("A361");
        DeviceUtil.addDevice(a361);
        String[] bad = {"  ", "A1B", " a361"};
        int[] warn = {R.string.add_dev_yst_id_empty, R.string.add_dev_yst_id_error, R.string.add_dev_conflict};
        for (int i = 0; i < bad.length; i++) {
            addNumber(add, bad[i]);
            assertEquals(add.getString(warn[i]), ShadowToast.getTextOfLatestToast());
            assertNull(next(add));
        }
        addNumber(add, "x100");
        if (account) {
            assertEquals(add.getString(R.string.str_not_support_device), ShadowToast.getTextOfLatestToast());
            assertNull(next(add));
        } else {
            assertEquals("X100", next(add).getStringExtra("gid"));
        }
        addNumber(add, "c123");
        assertNull(next(add));
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        download.findViewById(R.id.dialog_positive).performClick();
        assertFalse(download.isShowing());
        Intent view = next(add);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(WebApi.DOWNLOAD_CLOUDSEE_LIFE_URL, view.getDataString());

        while (DeviceUtil.isAddDeviceEnable()) {
            DeviceUtil.getDeviceList().add(a361);
        }
        for (int id : modes) {
            ShadowToast.reset();
            click(add, id);
            assertEquals(add.getString(R.string.add_dev_most_count), ShadowToast.getTextOfLatestToast());
            assertNull(next(add));
        }
        assertFalse(add.isFinishing());
    }

    /** QR icon: scan screen with the camera permission, else request 6 and its answers. */
    public static void qrScan(Activity add) {
        click(add, R.id.iv_qr);
        assertNull(next(add).getComponent());
        assertEquals(6, shadowOf(add).getLastRequestedPermission().requestCode);
        AppLauncher.allowRequestedPermissions(add);
        assertEquals(JVAddScanDeviceActivity.class.getName(), name(next(add)));
        click(add, R.id.iv_qr);
        assertEquals(JVAddScanDeviceActivity.class.getName(), name(next(add)));

        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        shadowOf(add.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        add.onRequestPermissionsResult(6, camera, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(add.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], false);
        add.onRequestPermissionsResult(6, camera, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getString(R.string.add_dev_grant_camera), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = next(add);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + add.getPackageName(), settings.getDataString());
    }

    @Test
    public void numberFromTheFooterCardAddsTheDeviceToTheList() {
        Activity login = AppLauncher.launchPastSplash();
        ((EditText) login.findViewById(R.id.et_user)).setText("demo");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("demo1234");
        click(login, R.id.btn_login);
        await(() -> (main = (JVMainActivity) started(login)) != null);
        RecyclerView list = main.findViewById(R.id.device_list);
        AppLauncher.wait(Duration.ofMillis(10));
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card).performClick();
        add = (JVAddDeviceActivity) AppLauncher.start(next(main));
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_qr).getVisibility());
        addNumber(add, " a361 ");
        add.findViewById(R.id.et_add_device).clearFocus();
        assertEquals(View.GONE, add.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_qr).getVisibility());

        Intent lineIntent = next(add);
        assertEquals(JVAddLineDeviceAcitivity.class.getName(), name(lineIntent));
        assertEquals("A361", lineIntent.getStringExtra("gid"));
        Activity line = AppLauncher.start(lineIntent);
        click(line, R.id.add_device_btn);
        await(line::isFinishing);
        assertTrue(add.isFinishing());
        Device device = DeviceUtil.getDeviceByFullNo("A361");
        assertEquals(1, device.getChannel());
        assertEquals("A361_1", device.getChannelList().get(0).getChannelName());
        assertEquals(3, list.getAdapter().getItemCount());
        AppLauncher.wait(Duration.ofMillis(10));
        TextView guid = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_guid);
        assertEquals("A361", guid.getText().toString());
    }

    @Test
    public void numberChecksAndDeviceLimit() {
        open();
        numberChecks(add, true, R.id.btn_add, R.id.iv_qr, R.id.mode_wave, R.id.mode_other_ap,
                R.id.mode_other_zhineng, R.id.mode_other, R.id.mode_ip_domain);
    }

    @Test
    public void qrScanNeedsTheCamera() {
        open();
        qrScan(add);
    }

    @Test
    public void otherModesOpenTheirScreens() {
        OEMConsts.BOOLEAN_WAVE_SET = false;
        open();
        assertEquals(View.GONE, add.findViewById(R.id.add_by_wave).getVisibility());
        int[] modes = {R.id.mode_wave, R.id.mode_other_zhineng, R.id.mode_ip_domain};
        Class<?>[] screens = {JVAddWifiDeviceActivity.class, JVAddZhilianDeviceActivity.class,
                JVAddIpDeviceActivity.class};
        for (int i = 0; i < modes.length; i++) {
            click(add, modes[i]);
            assertEquals(screens[i].getName(), name(next(add)));
        }
        click(add, R.id.mode_other);
        assertEquals(2, posted.getEventTag());
        assertTrue(add.isFinishing());
    }

    @Test
    public void apModeSearchesHotspotsAndComingBackOnOneOpensQuickSetting() {
        open();
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(add, R.id.mode_other_ap);
        assertEquals(add.getString(R.string.ap_config_permission_refuse), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ScanResult home = ShadowScanResult.newInstance("Home", "00:11:22:33:44:01", "", -50, 2412);
        shadowOf(wifi).setScanResults(List.of(home));
        click(add, R.id.mode_other_ap);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppLauncher.wait(Duration.ofSeconds(11));
        assertEquals(add.getString(R.string.add_dev_ap_none), ShadowToast.getTextOfLatestToast());
        assertNull(next(add));
        shadowOf(wifi).setScanResults(List.of(home,
                ShadowScanResult.newInstance("IPC-A361", "00:11:22:33:44:02", "", -40, 2412)));
        click(add, R.id.mode_other_ap);
        AppLauncher.wait(Duration.ofSeconds(11));
        Intent quick = next(add);
        assertEquals(JVQuickSettingActivity.class.getName(), name(quick));
        assertFalse(quick.getBooleanExtra("isApExist", true));
        assertEquals("IPC-A361", quick.getStringExtra("gotSsidName"));

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("IPC-A361");
        shadowOf(wifi).setConnectionInfo(info);
        screen.pause().resume();
        quick = next(add);
        assertTrue(quick.getBooleanExtra("isApExist", false));
        assertEquals("IPC-A361", quick.getStringExtra("gotSsidName"));
        assertTrue(MySharedPreference.getBoolean("IS_AP_CHECK"));
        Activity setting = AppLauncher.start(quick);
        click(setting, R.id.left_btn);
        screen.pause().resume();
        assertNull(next(add));
        screen.pause().resume();
        assertEquals(JVQuickSettingActivity.class.getName(), name(next(add)));
    }
}
