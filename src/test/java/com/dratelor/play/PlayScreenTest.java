/*
 * Signs in, adds devices with MainScreenTest.added, opens the play screen from a device card and
 * waits for its state text to show an expected message. save fills in and submits the latest user
 * and password dialog, and editConnectByIp goes through the card's edit screen. The tests cover
 * the mobile-data dialog, wrong and default passwords, connecting by IP, and being signed in
 * elsewhere. main is taken off the EventBus after each test.
 */
package com.dratelor.play;

import static com.dratelor.main.MainScreenTest.added;
import static com.dratelor.main.MainScreenTest.await;
import static com.dratelor.main.MainScreenTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.guest.main.VisitorDeviceListTest;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.main.MainScreenTest;
import com.dratelor.request.JacJni;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.play.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PlayScreenTest {
    private JVMainActivity main;
    private JVPlayActivity play;

    @Before
    public void setUp() {
        main = MainScreenTest.logIn();
        // True lets a card open the play screen straight away; the first test sets it to false,
        // and then a dialog comes first.
        MySharedPreference.putBoolean("net_alert_tip", true);
    }

    @After
    public void tearDown() {
        // Otherwise main stays registered on the default bus, where later events would still reach
        // it.
        EventBus.getDefault().unregister(main);
    }

    private void open(int position) {
        row(main, position).findViewById(R.id.card).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // play stays null when the click starts no activity, as when the dialog is asked first.
        play = intent == null ? null : (JVPlayActivity) AppLauncher.start(intent);
    }

    private void awaitState(String state) {
        TextView view = play.findViewById(R.id.tv_play_state);
        // The connection runs asynchronously, so await polls the state text.
        await(() -> state.equals(view.getText().toString()));
    }

    private Dialog save(String user, String pwd) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.devset_system_resetpwd_user)).setText(user);
        ((EditText) dialog.findViewById(R.id.devset_system_resetpwd_pwd)).setText(pwd);
        // Positive runs the dialog's checks: bad input toasts and leaves the dialog open.
        dialog.findViewById(R.id.dialog_positive).performClick();
        return dialog;
    }

    @Test
    public void onMobileDataTheCardPlaysOnlyAfterTheDialogsSure() {
        added("A361", "Door", "cam361");
        MySharedPreference.putBoolean("net_alert_tip", false);
        open(1);
        assertNull(play);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A second tap while the dialog shows opens no new dialog.
        open(1);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Ticking no_alert before confirming stores true, so the dialog will not come back.
        dialog.findViewById(R.id.no_alert).performClick();
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(MySharedPreference.getBoolean("net_alert_tip"));
        play = (JVPlayActivity) AppLauncher.start(shadowOf(main).getNextStartedActivity());
        assertTrue(AppLauncher.visibleTexts(play).contains("Door"));
        awaitState("Connected");
    }

    @Test
    public void wrongPasswordOpensTheEditDialogWhoseChecksRefuseBadInput() {
        added("A361", "Door", "wrong");
        open(1);
        awaitState("Wrong user name or password");
        Dialog dialog = save("bad user", "cam361");
        assertEquals("The user name is not valid", ShadowToast.getTextOfLatestToast());
        save("admin", "has space");
        assertEquals("The password is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        save("admin", "cam361");
        assertFalse(dialog.isShowing());
        awaitState("Connected");
        // Clearing the cache makes the lookup read the stored device rather than a cached copy.
        DeviceUtil.removeCache();
        assertEquals("cam361", DeviceUtil.getDeviceByFullNo("A361").getPwd());
    }

    /** From the card: the default password is replaced in the device's form, stored and kept. */
    private void replaceDefaultPassword(int position, String number, String pwd) {
        open(position);
        awaitState("Connected. The device still uses its default password: set a new one.");
        save("admin", pwd);
        awaitState("Connected");
        DeviceUtil.removeCache();
        assertEquals(pwd, DeviceUtil.getDeviceByFullNo(number).getPwd());
        play.finish();
        // Reopening the card now connects with no default-password prompt, which shows the new
        // password was kept.
        open(position);
        awaitState("Connected");
        play.finish();
    }

    @Test
    public void aChangedDefaultPasswordIsStoredOnlyWhenTheDeviceTakesIt() {
        added("A888", "Cam", "");
        added("S3456", "Nvr", "");
        open(1);
        awaitState("Connected. The device still uses its default password: set a new one.");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("admin", ((EditText) dialog.findViewById(R.id.devset_system_resetpwd_user)).getText().toString());
        save("admin", "new pass");
        assertEquals("The password is not valid", ShadowToast.getTextOfLatestToast());
        // After the disconnect the valid new password cannot reach the device, so it must not be
        // stored and the saved password stays empty.
        Jni.disconnect(0);
        save("admin", "new888");
        assertFalse(dialog.isShowing());
        awaitState("The device did not take the new password");
        assertEquals("", DeviceUtil.getDeviceByFullNo("A888").getPwd());
        play.finish();

        // The cards at positions 1 and 2 go through the same flow, and each keeps its own new
        // password.
        replaceDefaultPassword(1, "A888", "new888");
        replaceDefaultPassword(2, "S3456", "nvr777");
    }

    /** The first card's edit screen: "Connect by IP" set as given (IP and port typed when set), saved. */
    private void editConnectByIp(boolean byIp, String ip, String port) {
        VisitorDeviceListTest.click(row(main, 1).findViewById(R.id.iv_edit));
        Activity edit = AppLauncher.start(shadowOf(main).getNextStartedActivity());
        CheckBox box = edit.findViewById(R.id.ck_ip_conn);
        // Each click toggles the box, so it is clicked only when it differs; IP and port are typed
        // only when it ends ticked.
        if (box.isChecked() != byIp) {
            VisitorDeviceListTest.click(box);
        }
        if (byIp) {
            ((EditText) edit.findViewById(R.id.et_ip)).setText(ip);
            ((EditText) edit.findViewById(R.id.et_port)).setText(port);
        }
        VisitorDeviceListTest.click(edit.findViewById(R.id.btn_save));
        assertTrue(edit.isFinishing());
    }

    private void editToConnectByIp(String ip) {
        editConnectByIp(true, ip, "9101");
    }

    @Test
    public void aDeviceSetToConnectByIpConnectsOnlyAtItsAddress() {
        added("A361", "Door", "cam361");
        // The same device is given two addresses in turn: the first gets no answer and the second
        // connects, so only the set address is tried.
        editToConnectByIp("192.168.1.99");
        open(1);
        awaitState("The device did not answer");
        play.finish();
        editToConnectByIp("192.168.1.61");
        open(1);
        awaitState("Connected");
    }

    @Test
    public void afterConnectByIpIsUntickedAWrongPortNoLongerCounts() {
        added("A361", "Door", "cam361");
        // A port is saved with IP ticked and then IP is unticked; the card still connects, so the
        // saved port no longer counts.
        editConnectByIp(true, "192.168.1.61", "9102");
        editConnectByIp(false, null, null);
        open(1);
        awaitState("Connected");
    }

    @Test
    public void aKickWhileThePlayScreenIsInFrontLeavesOnlyTheLogin() {
        added("A361", "Door", "cam361");
        open(1);
        awaitState("Connected");
        JacJni.getInstance().signInElsewhere();
        // A second of main-looper time lets the sign-out reach both screens.
        AppLauncher.wait(Duration.ofSeconds(1));
        assertTrue(play.isFinishing());
        assertTrue(main.isFinishing());
        // The login screen is started from the play screen, and the session is left signed out.
        assertEquals(JVLoginActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertFalse(JacJni.getInstance().isLogin());
    }
}
