/*
 * Robolectric tests for the visitor's add-device screen and the screen that adds one device by
 * number. Device storage is reset and the visitor flag is set before each test. A number entered
 * on the first screen opens the second screen, whose add button runs field checks in a fixed order
 * and then settles the channel count. In these tests the count comes from a LAN search, from a
 * fixed one for an H number, or from a dialog where the user types it. StalledJni blocks the
 * channel query on a latch, so one test can show the dialog appearing after five seconds with no
 * answer.
 */
package com.dratelor.guest.adddevice;

import static com.dratelor.adddevice.AddDeviceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.view.View;
import android.widget.*;

import com.dratelor.Jni;
import com.dratelor.adddevice.JVAddWifiDeviceActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.guest.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class AddLineDeviceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity add;

    @Implements(Jni.class)
    public static class StalledJni {
        /**
         * Shared by every test in the class and counted down only at the end of the stalled test;
         * after that, any call returns at once.
         */
        static final CountDownLatch RELEASE = new CountDownLatch(1);

        /**
         * Takes the place of the library call in tests configured with this shadow. It waits up to
         * 30 seconds for RELEASE and then reports one channel, so a caller that gives up sooner
         * sees a query with no answer.
         */
        @Implementation
        protected static int getChannelCount(String group, int yst, int timeout) throws InterruptedException {
            RELEASE.await(30, TimeUnit.SECONDS);
            return 1;
        }
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        allowClicks();
        DeviceUtil.removeCache();
        MySharedPreference.putBoolean("is_visitor", true);
        add = AppLauncher.start(new Intent(app, JVAddDeviceActivity.class));
    }

    @After
    public void tearDown() {
        // A registered EventBus subscriber keeps receiving events, so without this the screen
        // would still handle events posted by later tests.
        EventBus.getDefault().unregister(add);
    }

    private Activity line(String gid, boolean wifi) {
        if (wifi) {
            // Type 1 is ConnectivityManager.TYPE_WIFI, so with wifi true the screen sees a
            // connected Wi-Fi network; with false the network state is left untouched.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(1,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        }
        // The gid extra hands the number straight to the line screen without going through the add
        // screen.
        return AppLauncher.start(new Intent(app, JVAddLineDeviceAcitivity.class).putExtra("gid", gid));
    }

    /**
     * A warning of 0 means none is expected; a hidden tv_warn counts as empty text, so old text
     * left on a hidden view doesn't fail the check.
     */
    private static void submit(Activity line, String user, String nickname, String pwd, int warning) {
        ((EditText) line.findViewById(R.id.et_username)).setText(user);
        ((EditText) line.findViewById(R.id.et_nickname)).setText(nickname);
        ((EditText) line.findViewById(R.id.et_pwd)).setText(pwd);
        click(line, R.id.add_device_btn);
        TextView warn = line.findViewById(R.id.tv_warn);
        assertEquals(warning == 0 ? "" : line.getString(warning),
                warn.getVisibility() == View.VISIBLE ? warn.getText().toString() : "");
    }

    private static Dialog channelDialog() {
        // A one-element array lets the lambda hand back the dialog it found.
        Dialog[] dialog = new Dialog[1];
        // Any showing dialog is not enough: only one holding et_channel ends the wait, so a
        // waiting dialog shown first keeps it going.
        await(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(R.id.et_channel) != null);
        return dialog[0];
    }

    @Test
    public void visitorScreenChecksNumbersScansAndOpensModes() {
        numberChecks(add, false, R.id.btn_add, R.id.iv_qr, R.id.mode_wave, R.id.mode_other);
        // The QR scan then runs against an empty device list.
        DeviceUtil.getDeviceList().clear();
        qrScan(add);
        click(add, R.id.mode_wave);
        assertEquals(JVAddWifiDeviceActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        click(add, R.id.mode_other);
        assertTrue(add.isFinishing());
    }

    @Test
    public void lineScreenChecksInOrderAndStoresTheDevice() {
        // Lowercase "s2345" is shown as "S2345" in a disabled field, so the number can't be
        // changed on this screen.
        addNumber(add, "s2345");
        Activity line = AppLauncher.start(shadowOf(add).getNextStartedActivity());
        EditText number = line.findViewById(R.id.et_num);
        assertFalse(number.isEnabled());
        assertEquals("S2345", number.getText().toString());
        assertEquals("admin", ((EditText) line.findViewById(R.id.et_username)).getText().toString());

        // A stored device with the same number makes the conflict warning win over the bad user,
        // nickname and password given with it; the device is removed right after.
        Device taken = new Device();
        taken.setGuid("S2345");
        DeviceUtil.addDevice(taken);
        submit(line, "", "bad!", "a b", R.string.add_dev_conflict);
        DeviceUtil.getDeviceList().remove(taken);
        // With the conflict gone, one warning shows at a time in this order: blank user name,
        // nickname "bad!", user "a-b", then password "a b" with its space. An empty nickname
        // passes.
        submit(line, " ", "bad!", "a b", R.string.dev_username_empty);
        submit(line, "a-b", "bad!", "a b", R.string.device_nickname_format_error);
        submit(line, "a-b", "", "a b", R.string.device_user_format_error);
        submit(line, "abc", "", "a b", R.string.device_pass_format_error);
        // Surrounding spaces are trimmed and a blank nickname is accepted; the stored device below
        // shows the number used as its nickname.
        submit(line, " abc ", " ", " 123 ", 0);
        await(line::isFinishing);
        assertTrue(add.isFinishing());
        // Clearing the cache makes the lookup read the stored copy and not the list held in
        // memory.
        DeviceUtil.removeCache();
        Device device = DeviceUtil.getDeviceByFullNo("S2345");
        // Traced: nickname " " becomes "S2345", user " abc " becomes "abc", password " 123 "
        // becomes "123", and four channels are stored.
        assertEquals("S2345 abc 123 4", device.getNickname() + " " + device.getUser() + " "
                + device.getPwd() + " " + device.getChannel());
        // Channels are named number_position counting from 1, so list index 3 is "S2345_4".
        assertEquals("S2345_4", device.getChannelList().get(3).getChannelName());
    }

    @Test
    public void channelDialogTakesOneTo64WhenNoSearchKnowsTheDevice() {
        Activity line = line("B77", true);
        click(line, R.id.add_device_btn);
        Dialog dialog = channelDialog();
        EditText count = dialog.findViewById(R.id.et_channel);
        TextView warn = dialog.findViewById(R.id.tv_warn);
        // Each bad entry pairs with the warning at its index: empty, a letter, leading zeros in
        // "007" and "05", 100 and 65 over 64, and 0 under 1. Each one leaves the dialog open.
        String[] bad = {"", "a", "007", "05", "100", "0", "65"};
        int[] warnings = {R.string.add_dev_channel_not_empty, R.string.add_dev_channel_digit_only,
                R.string.add_dev_channel_illegal, R.string.add_dev_channel_illegal,
                R.string.add_dev_channel_count_greater_than_64, R.string.add_dev_channel_count_less_than_1,
                R.string.add_dev_channel_count_greater_than_64};
        for (int i = 0; i < bad.length; i++) {
            count.setText(bad[i]);
            dialog.findViewById(R.id.dialog_positive).performClick();
            assertEquals(line.getString(warnings[i]), warn.getText().toString());
            assertTrue(dialog.isShowing());
        }
        // 64 is the highest count accepted; its last channel, index 63, is "B77_64".
        count.setText("64");
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(line.isFinishing());
        assertEquals("B77_64", DeviceUtil.getDeviceByFullNo("B77").getChannelList().get(63).getChannelName());
    }

    @Test
    public void lanSearchGivesCountAndAddressAndGroupHHasOneChannel() {
        // Without Wi-Fi an H number is added at once with one channel and no dialog.
        Activity h = line("H5", false);
        click(h, R.id.add_device_btn);
        assertTrue(h.isFinishing());
        assertEquals(1, DeviceUtil.getDeviceByFullNo("H5").getChannel());

        Activity line = line("A888", true);
        click(line, R.id.add_device_btn);
        await(line::isFinishing);
        Device device = DeviceUtil.getDeviceByFullNo("A888");
        assertEquals("1 192.168.1.88:9101", device.getChannel() + " " + device.getIp() + ":" + device.getPort());
    }

    /**
     * The channel query for A361 hangs, so the screen must give up on its own after five seconds
     * and fall back to the channel dialog.
     */
    @Test
    @Config(shadows = StalledJni.class, instrumentedPackages = "com.dratelor.Jni")
    public void stalledChannelQueryGivesUpAfterFiveSeconds() throws InterruptedException {
        Activity line = line("A361", false);
        click(line, R.id.add_device_btn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // At 4.9 s the latest dialog is still the waiting one without et_channel; 100 ms later the
        // channel dialog is up.
        AppLauncher.wait(Duration.ofMillis(4900));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_channel));
        AppLauncher.wait(Duration.ofMillis(100));
        channelDialog();

        // A second screen is left through its back button and destroyed while its query is still
        // stuck.
        Activity left = line("A361", false);
        click(left, R.id.left_btn);
        AppLauncher.lastController().pause().stop().destroy();
        // Its five-second limit runs out after it is destroyed; the sleep and short wait let any
        // late work run before the query is released.
        AppLauncher.wait(Duration.ofSeconds(5));
        Thread.sleep(200);
        AppLauncher.wait(Duration.ofMillis(20));
        // Releasing the stuck query must not close the first screen, whose channel dialog is
        // already showing.
        StalledJni.RELEASE.countDown();
        assertFalse(line.isFinishing());
    }
}
