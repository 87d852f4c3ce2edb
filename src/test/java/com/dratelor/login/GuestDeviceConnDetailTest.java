/*
 * Robolectric tests of the visitor's screen for connecting to a device by typing its details,
 * opened from the main screen's left button with one stored device. One dropdown picks the
 * protocol, and another copies a stored device's number, user and password into the form. The
 * connect button checks the fields in a fixed order. When all of them pass, it stores the device
 * and starts playing it.
 */
package com.dratelor.login;

import static com.dratelor.guest.main.VisitorDeviceListTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dratelor.adddevice.AddDeviceTest;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.guest.main.VisitorDeviceListTest;
import com.dratelor.main.JVMainActivity;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class GuestDeviceConnDetailTest {

    private JVMainActivity main;
    private Activity conn;

    /** The visitor's device tab opens it from its top bar's left button. */
    @Before
    public void open() throws Exception {
        main = VisitorDeviceListTest.openVisitorMain("S2345");
        click(main.findViewById(R.id.left_btn));
        conn = AppLauncher.start(shadowOf(main).getNextStartedActivity());
    }

    private TextView field(int id) {
        return conn.findViewById(id);
    }

    /**
     * A warnId of 0 expects no warning, and a hidden tv_warn counts as null.
     */
    private void connect(int warnId) {
        click(conn.findViewById(R.id.btn_conn));
        TextView warn = field(R.id.tv_warn);
        assertEquals(warnId == 0 ? null : conn.getString(warnId),
                warn.getVisibility() == View.VISIBLE ? warn.getText().toString() : null);
    }

    /**
     * Opens the dropdown, then clicks the item at position in the latest ListPopupWindow.
     */
    private void pick(int dropdown, int position) {
        click(conn.findViewById(dropdown));
        shadowOf(conn.getApplication()).getLatestListPopupWindow().performItemClick(position);
    }

    @Test
    public void dropdownsFillAndConnectChecksTheFields() {
        assertEquals("TCP", field(R.id.cloud_protocol).getText().toString());
        pick(R.id.cloud_protocol_dropdown, 1);
        assertEquals("UDP", field(R.id.cloud_protocol).getText().toString());
        pick(R.id.iv_dropdown, 0);
        // The stored device fills number, user and password but leaves port empty, hence the two
        // spaces.
        assertEquals("S2345  admin pw0", field(R.id.et_number).getText() + " " + field(R.id.et_port).getText()
                + " " + field(R.id.et_user).getText() + " " + field(R.id.et_pwd).getText());

        // Warnings follow this order: empty number, "361" without letters, port 70000, blank user,
        // user with a space, then password with a space. An empty port passes.
        field(R.id.et_number).setText("");
        connect(R.string.add_dev_yst_id_empty);
        field(R.id.et_number).setText("361");
        connect(R.string.add_dev_yst_id_error);
        field(R.id.et_number).setText("a361");
        field(R.id.et_port).setText("70000");
        connect(R.string.conn_detail_port_error);
        field(R.id.et_port).setText("");
        field(R.id.et_user).setText(" ");
        connect(R.string.dev_username_empty);
        field(R.id.et_user).setText("ad min");
        connect(R.string.device_user_format_error);
        field(R.id.et_user).setText("admin");
        field(R.id.et_pwd).setText("two words");
        connect(R.string.device_pass_format_error);
        // No failed check starts another screen.
        assertNull(shadowOf(conn).getNextStartedActivity());
    }

    @Test
    public void aDeviceConnectedHerePlaysAndJoinsTheVisitorsList() {
        field(R.id.et_number).setText("a361");
        field(R.id.et_user).setText("admin");
        field(R.id.et_pwd).setText("cam361");
        connect(0);
        // Connecting stores A361 with the typed password, and the play intent carries its index in
        // the device list.
        Device added = DeviceUtil.getDeviceByFullNo("A361");
        assertEquals("cam361", added.getPwd());
        Intent play = shadowOf(conn).getNextStartedActivity();
        assertEquals(DeviceUtil.getDeviceList().indexOf(added), play.getIntExtra("index", -1));
        Activity player = AppLauncher.start(play);
        TextView state = player.findViewById(com.jovetech.CloudSee.play.R.id.tv_play_state);
        // Waits until the player shows the connected state.
        AddDeviceTest.await(() -> player.getString(com.jovetech.CloudSee.play.R.string.play_connected)
                .equals(state.getText().toString()));
        player.onBackPressed();
        conn.onBackPressed();
        assertTrue(player.isFinishing() && conn.isFinishing());
        // The short wait gives the main screen time to show the new device before its visible
        // texts are read.
        AppLauncher.wait(Duration.ofMillis(100));
        assertTrue(AppLauncher.visibleTexts(main).contains("A361"));
    }
}
