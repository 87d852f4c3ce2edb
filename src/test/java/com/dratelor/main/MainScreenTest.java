/*
 * Robolectric tests for the main screen's bottom tabs and its device list. setUp signs in as the
 * demo user through logIn, which empties the device cache and polls with await until the main
 * screen is queued. added stores a device and posts DeviceEvent 0, which makes the list reload.
 * The row and text helpers then read cards by adapter position. The list holds a header at
 * position 0, the devices, and a footer card last. tearDown unregisters the activity from
 * EventBus, so later posts do not reach a finished screen.
 */
package com.dratelor.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.customer.R;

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

import java.time.Duration;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

/**
 * The very tall screen qualifier lets the RecyclerView lay out every row, so
 * findViewHolderForAdapterPosition finds a holder for each position the tests use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MainScreenTest {
    private JVMainActivity main;
    private RecyclerView list;

    public static JVMainActivity logIn() {
        // The same call is used later before reading devices back to check what was stored.
        // Clearing it here keeps each login from reusing an earlier cached list.
        DeviceUtil.removeCache();
        Activity login = AppLauncher.launchPastSplash();
        ((EditText) login.findViewById(R.id.et_user)).setText("demo");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("demo1234");
        login.findViewById(R.id.btn_login).performClick();
        // Polling replaces a fixed wait, because the login finishes on its own schedule.
        return (JVMainActivity) AppLauncher.start(await(shadowOf(login)::getNextStartedActivity));
    }

    /** Runs the main looper until probe answers non-null and not false. */
    public static <T> T await(Supplier<T> probe) {
        // There are up to 100 tries. Each runs 20 ms of main-looper time and parks the real thread
        // 20 ms, so work on other threads can move on; the loop gives up after about 2 s of each.
        // Boolean.FALSE counts as not ready, so a probe such as () -> x.equals(y) can be awaited.
        for (int i = 0; i < 100; i++) {
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            AppLauncher.wait(Duration.ofMillis(20));
            LockSupport.parkNanos(20_000_000);
        }
        throw new AssertionError("timed out");
    }

    /** Stores a device and posts DeviceEvent 0, as the add screens do. */
    public static Device added(String guid, String nickname, String pwd) {
        Device device = new Device();
        device.setGuid(guid);
        device.setNickname(nickname);
        device.setUser("admin");
        device.setPwd(pwd);
        DeviceUtil.addDevice(device);
        // The post is what makes the main screen rebuild its list; storing the device alone is not
        // enough.
        EventBus.getDefault().post(new DeviceEvent(0));
        return device;
    }

    private String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returning null instead of failing lets the tests assert that nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Before
    public void setUp() {
        main = logIn();
        list = main.findViewById(R.id.device_list);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(main);
    }

    public static View row(Activity main, int position) {
        // The looper runs briefly first, so pending adapter updates are laid out before the holder
        // is looked up.
        AppLauncher.wait(Duration.ofMillis(10));
        return ((RecyclerView) main.findViewById(R.id.device_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(int position) {
        return row(main, position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private Class<?> shownTab() {
        AppLauncher.wait(Duration.ofMillis(100));
        // The first visible fragment names the tab. With none visible, a showing device page means
        // the activity's own page, and anything else returns null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass();
            }
        }
        return main.findViewById(R.id.device_page).isShown() ? JVMainActivity.class : null;
    }

    @Test
    public void bottomTabsShowTheirPagesAndBackGoesThroughNewsHistory() {
        assertTrue(AppLauncher.visibleTexts(main).containsAll(List.of("Devices", "News", "Album", "Shop", "Me")));
        assertTrue(main.getBottomBar().isShown());
        int[] tabs = {R.id.tab_news, R.id.tab_album, R.id.tab_shop, R.id.tab_account, R.id.tab_device};
        Class<?>[] pages = {JVNewsFragment.class, JVPhotoFragment.class, JVShopFragment.class,
                JVAccountFragment.class, JVMainActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], shownTab());
        }
        main.findViewById(R.id.tab_news).performClick();
        shownTab();
        // This assumes the news fragment is the first fragment the manager holds.
        JVNewsFragment news = (JVNewsFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Back first goes back in the web view while it can: one goBack call and the activity
        // stays open. Once it can't, back finishes the activity.
        shadowOf(news.mWebView).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(news.mWebView).getGoBackInvocations());
        assertFalse(main.isFinishing());
        shadowOf(news.mWebView).setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void extraFromTheSplashOpensTheWebScreen() {
        // A second main screen is created below. The first one is unregistered here, and tearDown
        // later unregisters the second.
        EventBus.getDefault().unregister(main);
        Bundle extra = new Bundle();
        extra.putString("url", "page");
        Activity splash = AppLauncher.start(AppLauncher.launcherIntent().putExtra("extra", extra));
        AppLauncher.allowRequestedPermissions(splash);
        // This leaves time for the splash to finish and queue the main screen.
        AppLauncher.wait(Duration.ofSeconds(4));
        main = (JVMainActivity) AppLauncher.start(await(shadowOf(splash)::getNextStartedActivity));
        // The main screen passes the splash's "extra" bundle on to the web screen unchanged.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dratelor.web.JVWebViewActivity", web.getComponent().getClassName());
        assertEquals("page", web.getBundleExtra("extra").getString("url"));
    }

    private int alarmIcon(int position) {
        return shadowOf(((ImageView) row(position).findViewById(R.id.iv_alarm)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardsShowEachStoredDeviceWithNameAndTheDeviceSdksState() {
        added("A361", "Door", "cam361");
        added("S2345", "", "nvr2345");
        added("X100", "Xdev", "");
        // Three devices plus the header and the footer make 5 items, so the devices sit at
        // positions 1 to 3 and the footer card is at 4.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Door", text(1, R.id.tv_name));
        assertEquals("A361", text(1, R.id.tv_guid));
        // A device with an empty nickname shows its guid as its name.
        assertEquals("S2345", text(2, R.id.tv_name));
        // Only devices with a password are expected to reach "Online". X100, with an empty
        // password, stays "Offline", and its snapshot shade shows.
        await(() -> "Online".equals(text(1, R.id.tv_state)));
        assertFalse(row(1).findViewById(R.id.iv_snapshot_shade).isShown());
        assertEquals("Offline", text(3, R.id.tv_state));
        assertTrue(row(3).findViewById(R.id.iv_snapshot_shade).isShown());
        row(4).findViewById(R.id.card).performClick();
        assertEquals("com.dratelor.adddevice.JVAddDeviceActivity", started(main));
    }

    @Test
    public void anAlarmRaisedOnADeviceShowsItsBadgeUntilTheAlarmButton() {
        added("A361", "Door", "cam361");
        added("X100", "Xdev", "");
        Jni.raiseAlarm("A361");
        // Icons are compared by the drawable resource they were created from: the new-alarm
        // selector marks A361, while X100 keeps the plain one.
        await(() -> alarmIcon(1) == R.drawable.selector_function_alarm_new_icon);
        assertEquals(R.drawable.selector_function_alarm_icon, alarmIcon(2));
        row(1).findViewById(R.id.iv_alarm).performClick();
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dratelor.alarm.JVDevAlarmListActivity", alarm.getComponent().getClassName());
        assertEquals("A361", alarm.getStringExtra("guid"));
        assertEquals("Door", alarm.getStringExtra("nickname"));
        // A rebind after the alarm list opens must show the plain icon, so opening the list clears
        // the badge.
        list.getAdapter().notifyDataSetChanged();
        assertEquals(R.drawable.selector_function_alarm_icon, alarmIcon(1));
        row(2).findViewById(R.id.iv_alarm).performClick();
        // X100's alarm button only toasts and starts nothing.
        assertEquals("This device is not supported", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));
    }

    @Test
    public void turningThePhoneKeepsTheTabsAndTheDeviceList() {
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame shows that the rotation is handled in place rather than by recreating the
        // activity, so the fields set in setUp stay valid.
        AppLauncher.lastController().configurationChange(land);
        assertSame(main, AppLauncher.lastController().get());
        added("A361", "Door", "cam361");
        assertEquals("Door", text(1, R.id.tv_name));
        main.findViewById(R.id.tab_album).performClick();
        assertEquals(JVPhotoFragment.class, shownTab());
        main.findViewById(R.id.tab_device).performClick();
        assertTrue(list.isShown());
    }

    @Test
    public void storedLayoutAndOrderDecideTheRows() {
        added("B2", "beta", "");
        added("A1", "", "");
        // Posting the event again makes the stored layout and order apply.
        DeviceUtil.setLayoutStyle(1);
        DeviceUtil.setOrderType(DeviceUtil.ORDER_NICKNAME);
        EventBus.getDefault().post(new DeviceEvent(0));
        DeviceListAdapter adapter = (DeviceListAdapter) list.getAdapter();
        // Expected types: 2 for the header, 1 for each of the two devices, 3 for the footer.
        int[] types = {2, 1, 1, 3};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        // With nickname order, A1 comes first and is shown by its guid. In this layout the state
        // is shown in parentheses.
        assertEquals("A1", text(1, R.id.tv_name));
        assertEquals("(Offline)", text(1, R.id.tv_state));
        assertEquals("beta", text(2, R.id.tv_name));
    }

    @Test
    public void longPressShowsTheDeleteShadeAndItsButtonDeletes() {
        added("A361", "Door", "cam361");
        added("S2345", "Nvr", "nvr2345");
        // Position 2 is S2345. Its long press opens a popup window rather than a dialog.
        row(2).findViewById(R.id.card).performLongClick();
        PopupWindow shade = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shade.isShowing());
        shade.getContentView().findViewById(R.id.iv_del).performClick();
        assertFalse(shade.isShowing());
        // One device plus the header and the footer gives 3.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Door", text(1, R.id.tv_name));
        // With the cache dropped, the reads come from storage, proving that the delete was saved.
        DeviceUtil.removeCache();
        assertNull(DeviceUtil.getDeviceByFullNo("S2345"));
        assertEquals(1, DeviceUtil.getDeviceList().size());
    }

    @Test
    public void editButtonOpensTheEditScreenAndSavingShowsInTheList() {
        added("A361", "Door", "cam361");
        row(1).findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        // The edit screen gets the guid under the key "gid".
        assertEquals("A361", edit.getStringExtra("gid"));
        Activity editor = AppLauncher.start(edit);
        ((EditText) editor.findViewById(R.id.et_nickname)).setText("Garage");
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("Garage", text(1, R.id.tv_name));
        DeviceUtil.removeCache();
        assertEquals("Garage", DeviceUtil.getDeviceByFullNo("A361").getNickname());
    }

    /** Stores A361, then picks the wired add from the footer card: the LAN search's dialog. */
    private Dialog openWiredAdd() {
        added("A361", "Door", "cam361");
        // With one device stored, position 2 is the footer card that opens the add screen.
        row(2).findViewById(R.id.card).performClick();
        Activity add = AppLauncher.start(shadowOf(main).getNextStartedActivity());
        add.findViewById(R.id.mode_other).performClick();
        // The wired mode closes the add screen; the LAN search dialog then opens over the main
        // screen, and await waits for its list.
        assertTrue(add.isFinishing());
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_lan_device) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void wiredAddSearchesTheLanAndAddsTheCheckedNewDevices() {
        Dialog dialog = openWiredAdd();
        RecyclerView found = dialog.findViewById(R.id.rv_lan_device);
        TextView selected = dialog.findViewById(R.id.tv_selected);
        CheckBox all = dialog.findViewById(R.id.ck_all);
        AppLauncher.wait(Duration.ofMillis(10));
        // The search finds four devices, and none are checked at first.
        assertEquals("Selected: 0 / Total: 4", "" + selected.getText());
        found.getChildAt(1).findViewById(R.id.check_box).performClick();
        assertEquals("Selected: 1 / Total: 4", "" + selected.getText());
        all.performClick();
        AppLauncher.wait(Duration.ofMillis(10));
        assertEquals("Selected: 4 / Total: 4", "" + selected.getText());
        found.getChildAt(2).findViewById(R.id.check_box).performClick();
        assertEquals("Selected: 3 / Total: 4", "" + selected.getText());
        // Unchecking one device after select-all also clears the select-all box.
        assertFalse(all.isChecked());
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Five rows mean three devices. The already stored A361 keeps its nickname rather than
        // being replaced, S2345 comes with four channels, and A888 is not added.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Door", DeviceUtil.getDeviceByFullNo("A361").getNickname());
        assertEquals(4, DeviceUtil.getDeviceByFullNo("S2345").getChannelList().size());
        assertNull(DeviceUtil.getDeviceByFullNo("A888"));
    }

    @Test
    public void wiredAddStopsAtTheDeviceLimit() {
        Dialog dialog = openWiredAdd();
        AppLauncher.wait(Duration.ofMillis(10));
        dialog.findViewById(R.id.ck_all).performClick();
        // Devices X2 to X98 make 97, which with A361 makes 98 stored before the confirm.
        for (int i = 2; i <= 98; i++) {
            Device device = new Device();
            device.setGuid("X" + i);
            DeviceUtil.addDevice(device);
        }
        dialog.findViewById(R.id.dialog_positive).performClick();
        // The add stops with exactly 100 devices stored and shows the device-limit toast.
        assertEquals(100, DeviceUtil.getDeviceList().size());
        assertEquals(main.getString(R.string.add_dev_most_count), ShadowToast.getTextOfLatestToast());
    }
}
