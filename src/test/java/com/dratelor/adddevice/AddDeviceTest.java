/*
 * Drives the add-device screen under Robolectric: typed numbers and their warnings, the device
 * limit, the camera permission for the QR scan, the other add modes and the hotspot search. It
 * also covers one run from login to a device showing in the main list. Started activities are
 * mostly read as intents from the shadow activity rather than launched. The public static helpers
 * work on any Activity with the same layout ids. This test registers on EventBus in setUp to catch
 * the DeviceEvent a mode posts.
 */
package com.dratelor.adddevice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.location.LocationManager;
import android.net.wifi.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.bean.*;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.guest.adddevice.JVAddLineDeviceAcitivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.person.web.WebApi;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AddDeviceTest {
    /**
     * Kept so that a test can pause and resume the screen it opened.
     */
    private ActivityController<JVAddDeviceActivity> screen;
    private JVAddDeviceActivity add;
    private JVMainActivity main;
    /**
     * The last DeviceEvent seen by onDeviceEvent; null until one is posted.
     */
    private DeviceEvent posted;

    @Before
    public void setUp() throws ReflectiveOperationException {
        allowClicks();
        DeviceUtil.removeCache();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Also unregisters main and add when they are registered, skipping any that a test never
        // set.
        for (Object o : new Object[]{this, main, add}) {
            if (o != null && EventBus.getDefault().isRegistered(o)) EventBus.getDefault().unregister(o);
        }
    }

    @Subscribe
    public void onDeviceEvent(DeviceEvent event) {
        posted = event;
    }

    private void open() {
        screen = Robolectric.buildActivity(JVAddDeviceActivity.class).setup();
        add = screen.get();
    }

    /** ButterKnife takes the next click after a main-loop pass. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Undoes a click block left by an earlier test that ended before that pass. */
    public static void allowClicks() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the instance argument is null.
        enabled.setBoolean(null, true);
    }

    public static void await(BooleanSupplier done) {
        boolean ok = false;
        // Makes up to 200 checks, each followed by 20 ms of looper time and 20 ms of real sleep,
        // about 4 s in all. ok keeps the last answer, so the assertion reports whether the final
        // check passed.
        for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++) {
            AppLauncher.wait(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(ok);
    }

    static Intent next(Activity activity) {
        // Pops the next recorded intent, so each call consumes one; returns null when nothing more
        // was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    public static void addNumber(Activity add, String number) {
        EditText input = add.findViewById(R.id.et_add_device);
        // The button swap checked below happens with both focus and text present.
        input.requestFocus();
        input.setText(number);
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.iv_qr).getVisibility());
        click(add, R.id.btn_add);
    }

    public static void numberChecks(Activity add, boolean account, int... modes) {
        Device a361 = new Device();
        a361.setGuid("A361");
        DeviceUtil.addDevice(a361);
        // Blank input gives the empty warning, A1B the format warning, and " a361" the conflict
        // warning, because A361 was just added; none of them starts a screen.
        String[] bad = {"  ", "A1B", " a361"};
        int[] warn = {R.string.add_dev_yst_id_empty, R.string.add_dev_yst_id_error, R.string.add_dev_conflict};
        for (int i = 0; i < bad.length; i++) {
            addNumber(add, bad[i]);
            assertEquals(add.getString(warn[i]), ShadowToast.getTextOfLatestToast());
            assertNull(next(add));
        }
        // When accepted, x100 arrives upper-cased as X100; with account true it is refused as
        // unsupported instead.
        addNumber(add, "x100");
        if (account) {
            assertEquals(add.getString(R.string.str_not_support_device), ShadowToast.getTextOfLatestToast());
            assertNull(next(add));
        } else {
            assertEquals("X100", next(add).getStringExtra("gid"));
        }
        // c123 starts nothing directly; it shows a dialog whose positive button closes it and
        // opens the download address.
        addNumber(add, "c123");
        assertNull(next(add));
        Dialog download = ShadowDialog.getLatestDialog();
        download.findViewById(R.id.dialog_positive).performClick();
        assertFalse(download.isShowing());
        assertEquals(WebApi.DOWNLOAD_CLOUDSEE_LIFE_URL, next(add).getDataString());

        // Adds the same device until the add limit is reached, after which every given mode must
        // show the limit toast.
        while (DeviceUtil.isAddDeviceEnable()) {
            DeviceUtil.getDeviceList().add(a361);
        }
        for (int id : modes) {
            // Reset so that each assertion sees the toast of its own click.
            ShadowToast.reset();
            click(add, id);
            assertEquals(add.getString(R.string.add_dev_most_count), ShadowToast.getTextOfLatestToast());
            assertNull(next(add));
        }
        assertFalse(add.isFinishing());
    }

    public static void qrScan(Activity add) {
        click(add, R.id.iv_qr);
        // The first recorded intent is the permission request, which has no component.
        assertNull(next(add).getComponent());
        assertEquals(6, shadowOf(add).getLastRequestedPermission().requestCode);
        AppLauncher.allowRequestedPermissions(add);
        assertEquals(JVAddScanDeviceActivity.class.getName(), name(next(add)));
        // With the permission granted, a second tap opens the scanner directly.
        click(add, R.id.iv_qr);
        assertEquals(JVAddScanDeviceActivity.class.getName(), name(next(add)));

        // An empty result, as Android delivers for a cancelled request, starts nothing.
        add.onRequestPermissionsResult(6, new String[0], new int[0]);
        assertNull(next(add));
        String[] camera = {Manifest.permission.CAMERA};
        shadowOf(add.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        // A denial while a rationale may still be shown brings up no dialog.
        add.onRequestPermissionsResult(6, camera, new int[]{-1});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(add.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], false);
        // A denial without a rationale shows an alert whose positive button opens this app's
        // settings page.
        add.onRequestPermissionsResult(6, camera, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(add).getAction());
    }

    @Test
    public void numberFromTheFooterCardAddsTheDeviceToTheList() {
        // Logs in with the demo account through the real launch path and waits for the main
        // screen.
        Activity login = AppLauncher.launchPastSplash();
        ((EditText) login.findViewById(R.id.et_user)).setText("demo");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("demo1234");
        click(login, R.id.btn_login);
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = next(login)) != null && name(opened[0]).equals(JVMainActivity.class.getName()));
        main = (JVMainActivity) AppLauncher.start(opened[0]);
        RecyclerView list = main.findViewById(R.id.device_list);
        // Lets the list lay out so that view holders exist for the lookups.
        AppLauncher.wait(Duration.ofMillis(10));
        // Position 1 holds the add card here and, after the add, the row of the new device.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card).performClick();
        add = (JVAddDeviceActivity) AppLauncher.start(next(main));
        // Trimming the spaces and upper-casing the letters gives the gid A361 checked below.
        addNumber(add, " a361 ");
        // Losing focus swaps the add button back to the QR icon.
        add.findViewById(R.id.et_add_device).clearFocus();
        assertEquals(View.GONE, add.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_qr).getVisibility());

        Intent lineIntent = next(add);
        assertEquals(JVAddLineDeviceAcitivity.class.getName(), name(lineIntent));
        assertEquals("A361", lineIntent.getStringExtra("gid"));
        Activity line = AppLauncher.start(lineIntent);
        click(line, R.id.add_device_btn);
        await(line::isFinishing);
        // Finishing the line screen also closes the add screen, and the device gets channel
        // A361_1.
        assertTrue(add.isFinishing());
        assertEquals("A361_1", DeviceUtil.getDeviceByFullNo("A361").getChannelList().get(0).getChannelName());
        AppLauncher.wait(Duration.ofMillis(10));
        TextView guid = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_guid);
        assertEquals("A361", guid.getText().toString());
    }

    @Test
    public void numberChecksAndDeviceLimit() {
        open();
        // With account true, x100 is refused, and every mode id is tried against the limit.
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
        open();
        assertEquals(View.GONE, add.findViewById(R.id.add_by_wave).getVisibility());
        // Each mode opens its own screen, matched by index with screens.
        int[] modes = {R.id.mode_wave, R.id.mode_other_zhineng, R.id.mode_ip_domain};
        Class<?>[] screens = {JVAddWifiDeviceActivity.class, JVAddZhilianDeviceActivity.class,
                JVAddIpDeviceActivity.class};
        for (int i = 0; i < modes.length; i++) {
            click(add, modes[i]);
            assertEquals(screens[i].getName(), name(next(add)));
        }
        // This mode posts a DeviceEvent tagged 2 and finishes the screen.
        click(add, R.id.mode_other);
        assertEquals(2, posted.getEventTag());
        assertTrue(add.isFinishing());
    }

    @Test
    public void apModeSearchesHotspotsAndComingBackOnOneOpensQuickSetting() {
        open();
        WifiManager wifi = (WifiManager) add.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ShadowLocationManager gps = shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE));
        // With GPS off, the search is refused with a toast.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(add, R.id.mode_other_ap);
        assertEquals(add.getString(R.string.ap_config_permission_refuse), ShadowToast.getTextOfLatestToast());

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Two hotspots are in range; only IPC-A361 is later passed on as gotSsidName.
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("Home", "", "", -50, 2412),
                ShadowScanResult.newInstance("IPC-A361", "", "", -40, 2412)));
        click(add, R.id.mode_other_ap);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After 11 s of looper time the search ends and opens quick setting with isApExist false.
        AppLauncher.wait(Duration.ofSeconds(11));
        Intent quick = next(add);
        assertEquals(JVQuickSettingActivity.class.getName(), name(quick));
        assertFalse(quick.getBooleanExtra("isApExist", true));
        assertEquals("IPC-A361", quick.getStringExtra("gotSsidName"));

        // Once the phone is connected to the hotspot, a resume opens quick setting with isApExist
        // true.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("IPC-A361");
        shadowOf(wifi).setConnectionInfo(info);
        screen.pause().resume();
        quick = next(add);
        assertTrue(quick.getBooleanExtra("isApExist", false));
        assertEquals("IPC-A361", quick.getStringExtra("gotSsidName"));
        click(AppLauncher.start(quick), R.id.left_btn);
        // Right after coming back from quick setting a resume starts nothing; the next resume
        // opens it again.
        screen.pause().resume();
        assertNull(next(add));
        screen.pause().resume();
        assertEquals(JVQuickSettingActivity.class.getName(), name(next(add)));
    }
}
