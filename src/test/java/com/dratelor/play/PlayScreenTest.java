package com.dratelor.play;

import static com.dratelor.main.MainScreenTest.added;
import static com.dratelor.main.MainScreenTest.await;
import static com.dratelor.main.MainScreenTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.main.MainScreenTest;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.play.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PlayScreenTest {
    private JVMainActivity main;
    private JVPlayActivity play;

    @Before
    public void setUp() {
        main = MainScreenTest.logIn();
        MySharedPreference.putBoolean("net_alert_tip", true);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(main);
    }

    private void open(int position) {
        row(main, position).findViewById(R.id.card).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        play = intent == null ? null : (JVPlayActivity) AppLauncher.start(intent);
    }

    private void awaitState(String state) {
        TextView view = play.findViewById(R.id.tv_play_state);
        await(() -> state.equals(view.getText().toString()));
    }

    private Dialog save(String user, String pwd) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.devset_system_resetpwd_user)).setText(user);
        ((EditText) dialog.findViewById(R.id.devset_system_resetpwd_pwd)).setText(pwd);
        dialog.findViewById(R.id.dialog_positive).performClick();
        return dialog;
    }

    private String devicePwd(String number) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jni_devices", 0).getString("pwd_" + number, null);
    }

    @Test
    public void onMobileDataTheCardPlaysOnlyAfterTheDialogsSure() {
        added("A361", "Door", "cam361");
        MySharedPreference.putBoolean("net_alert_tip", false);
        open(1);
        assertNull(play);
        Dialog dialog = ShadowDialog.getLatestDialog();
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
        DeviceUtil.removeCache();
        assertEquals("cam361", DeviceUtil.getDeviceByFullNo("A361").getPwd());
    }

    @Test
    public void defaultPasswordIsReplacedOnTheDeviceInItsForm() {
        added("A888", "Cam", "");
        added("S2345", "Nvr", "nvr2345");
        open(1);
        awaitState("Connected. The device still uses its default password: set a new one.");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("admin", ((EditText) dialog.findViewById(R.id.devset_system_resetpwd_user)).getText().toString());
        save("admin", "new pass");
        assertEquals("The password is not valid", ShadowToast.getTextOfLatestToast());
        save("admin", "new888");
        assertFalse(dialog.isShowing());
        assertEquals("new888", devicePwd("A888"));

        play.finish();
        open(2);
        awaitState("Connected");
        play.setDevUserPwd(play, 0, "", false);
        save("admin", "nvr777");
        assertEquals("nvr777", devicePwd("S2345"));
    }
}
