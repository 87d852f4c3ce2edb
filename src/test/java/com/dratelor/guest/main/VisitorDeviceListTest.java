/*
 * Robolectric tests of the main screen as a visitor sees it, reached through the login screen's
 * no-account entry with two stored devices. The public static helpers fresh, click, seed and
 * openVisitorMain are also used by other test classes to reach the same state. The window is
 * measured and laid out by hand after each change, because a RecyclerView creates view holders
 * only during layout and lookups by position would otherwise find none. The tests cover the device
 * cards, the add and edit screens, and the layout and order settings, and most check storage after
 * a cache reset.
 */
package com.dratelor.guest.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.guest.adddevice.JVAddDeviceActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.play.JVPlayActivity;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.guest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VisitorDeviceListTest {

    /**
     * Reopened for every test by openAsVisitor.
     */
    private JVMainActivity main;
    private RecyclerView list;

    /** Statics outlive a test in the sandbox. */
    public static void fresh() throws Exception {
        DeviceUtil.removeCache();
        // DebouncingOnClickListener keeps one static flag for all listeners. If a test ended right
        // after a click, the flag would still be off and the next test's first click would be
        // dropped, so it is switched back on.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A tap, then the main thread runs (re-arms ButterKnife's debounce). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each device gets nickname "cam " plus its number, user admin, and a password and bind time
     * from its index, so "A361" given second gets pw1 and bind time 1.
     */
    public static void seed(String... guids) {
        MySharedPreference.putBoolean("is_visitor", true);
        for (int i = 0; i < guids.length; i++) {
            Device device = new Device();
            device.setGuid(guids[i]);
            device.setNickname("cam " + guids[i]);
            device.setUser("admin");
            device.setPwd("pw" + i);
            device.setBindTime(i);
            DeviceUtil.addDevice(device);
        }
    }

    /** Launcher → splash → "Use without an account" with these devices stored: the visitor's main screen. */
    public static JVMainActivity openVisitorMain(String... guids) throws Exception {
        fresh();
        Activity login = AppLauncher.launchPastSplash();
        seed(guids);
        MySharedPreference.putBoolean("is_visitor", false);
        MySharedPreference.putBoolean("net_alert_tip", true);
        click(login.findViewById(com.jovetech.CloudSee.customer.R.id.ll_local_login));
        assertTrue(login.isFinishing());
        return (JVMainActivity) AppLauncher.start(shadowOf(login).getNextStartedActivity());
    }

    @Before
    public void openAsVisitor() throws Exception {
        // S2345 is stored with bind time 0 and A361 with bind time 1.
        main = openVisitorMain("S2345", "A361");
        list = main.findViewById(R.id.device_list);
        layout();
    }

    private void layout() {
        View root = main.getWindow().getDecorView();
        // 1080 by 4000 pixels is tall enough to lay out every card, so each position has a view
        // holder.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private View view(int position, int id) {
        // Only positions placed by the last layout call have a holder to look up.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String next() {
        // Peeks without consuming, so the same intent can still be taken later with
        // getNextStartedActivity.
        return shadowOf(main).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void visitorCardsPlayDeleteAndAdd() {
        assertTrue(list.getAdapter() instanceof DeviceListAdapter);
        // Two devices give four items: position 0 is not a device, the devices sit at 1 and 2, and
        // the add card is at 3.
        assertEquals(4, list.getAdapter().getItemCount());
        for (int id : new int[] {R.id.tv_state, R.id.iv_snapshot_shade, R.id.iv_alarm}) {
            assertEquals(View.GONE, view(1, id).getVisibility());
        }
        click(view(2, R.id.lly_item));
        assertEquals(JVPlayActivity.class.getName(), next());
        // Adapter position 2 plays device index 1, so each device position is one ahead of its
        // list index.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("index", -1));

        click(view(3, R.id.lly_item));
        assertEquals(JVAddDeviceActivity.class.getName(), next());

        // After one tap on right_btn a long press shows no popup; after a second tap the long
        // press opens the delete shade.
        click(main.findViewById(R.id.right_btn));
        view(2, R.id.lly_item).performLongClick();
        assertNull(shadowOf(main.getApplication()).getLatestPopupWindow());
        click(main.findViewById(R.id.right_btn));
        view(2, R.id.lly_item).performLongClick();
        PopupWindow shade = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(shade.isShowing());
        click(shade.getContentView().findViewById(R.id.iv_del));
        assertFalse(shade.isShowing());
        // Deleting A361 leaves three items, and storage keeps only S2345.
        assertEquals(3, list.getAdapter().getItemCount());
        DeviceUtil.removeCache();
        assertEquals(1, DeviceUtil.getDeviceList().size());
        assertEquals("S2345", DeviceUtil.getDeviceList().get(0).getGuid());
    }

    @Test
    public void visitorAddScreenOffersNoAccountOnlyModes() {
        click(view(3, R.id.lly_item));
        Activity add = AppLauncher.start(shadowOf(main).getNextStartedActivity());
        // The account-based add modes are hidden for a visitor; only mode_other is shown.
        for (int id : new int[] {R.id.mode_other_ap, R.id.mode_other_zhineng, R.id.mode_ip_domain}) {
            assertFalse(add.findViewById(id).isShown());
        }
        assertTrue(add.findViewById(R.id.mode_other).isShown());
    }

    private Activity edit;

    private TextView field(int id) {
        return edit.findViewById(id);
    }

    /**
     * A warnId of 0 expects no warning, and a hidden tv_warn counts as null.
     */
    private void save(int warnId) {
        click(edit.findViewById(R.id.btn_save));
        TextView warn = field(R.id.tv_warn);
        assertEquals(warnId == 0 ? null : edit.getString(warnId),
                warn.getVisibility() == View.VISIBLE ? warn.getText().toString() : null);
    }

    @Test
    public void editShowsDeviceWarnsInlineAndStores() {
        click(view(2, R.id.iv_edit));
        assertEquals(JVEditDeviceActivity.class.getName(), next());
        edit = AppLauncher.start(shadowOf(main).getNextStartedActivity());
        // The fields show A361 as seeded second, with password pw1.
        assertEquals("A361 cam A361 admin pw1", field(R.id.et_guid).getText() + " " + field(R.id.et_nickname).getText()
                + " " + field(R.id.et_username).getText() + " " + field(R.id.et_password).getText());
        // GONE is 8, INVISIBLE 4 and VISIBLE 0, so the AND equals GONE only when both rows are
        // GONE.
        assertEquals(View.GONE, edit.findViewById(R.id.tr_ip).getVisibility() & edit.findViewById(R.id.tr_port).getVisibility());

        // Warnings show one at a time in this order: blank user name, nickname with "*", user name
        // with a space, password with a space, then, once IP connect is ticked, an empty IP and a
        // bad port.
        field(R.id.et_username).setText(" ");
        save(R.string.dev_username_empty);
        field(R.id.et_username).setText("ad min");
        field(R.id.et_nickname).setText("bad*name");
        save(R.string.device_nickname_format_error);
        field(R.id.et_nickname).setText("porch");
        save(R.string.device_user_format_error);
        field(R.id.et_username).setText("root");
        field(R.id.et_password).setText("two words");
        save(R.string.device_pass_format_error);
        field(R.id.et_password).setText("secret");
        click(field(R.id.ck_ip_conn));
        // The OR of the two visibilities is VISIBLE (0) only when both rows are VISIBLE.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tr_ip).getVisibility() | edit.findViewById(R.id.tr_port).getVisibility());
        save(R.string.dev_ip_empty);
        field(R.id.et_ip).setText("cam.example");
        // An empty port, 0, 65536 and a non-number are all rejected, and the screen stays open.
        for (String port : new String[] {"", "0", "65536", "9x"}) {
            field(R.id.et_port).setText(port);
            save(R.string.dev_port_error);
        }
        assertFalse(edit.isFinishing());

        // 9101 passes, so the screen closes with a save toast; after a fresh layout the card shows
        // the new nickname.
        field(R.id.et_port).setText("9101");
        save(0);
        assertTrue(edit.isFinishing());
        assertEquals(edit.getString(R.string.common_save_success), ShadowToast.getTextOfLatestToast());
        layout();
        assertEquals("porch", ((TextView) view(2, R.id.tv_name)).getText().toString());
        // Storage holds the new user, password, IP connect flag, host and port.
        DeviceUtil.removeCache();
        Device saved = DeviceUtil.getDeviceByFullNo("A361");
        assertEquals("root secret true cam.example 9101", saved.getUser() + " " + saved.getPwd() + " "
                + saved.isIpConnect() + " " + saved.getIp() + " " + saved.getPort());
    }

    /**
     * Opens the settings menu with right_btn, lays the window out so the GridView has children,
     * taps one item and checks that the menu closes.
     */
    private void choose(int grid, int item) {
        click(main.findViewById(R.id.right_btn));
        layout();
        click(((GridView) main.findViewById(grid)).getChildAt(item).findViewById(R.id.ll_content));
        assertEquals(View.GONE, main.findViewById(R.id.list_setting_menu).getVisibility());
    }

    private boolean selected(int grid, int item) {
        return ((GridView) main.findViewById(grid)).getChildAt(item).findViewById(R.id.iv_icon).isSelected();
    }

    @Test
    public void listSettingsChangeLayoutAndOrder() {
        // Layout choice 1 is stored and turns the cards into item view type 1.
        choose(R.id.gv_list_layout, 1);
        assertEquals(1, DeviceUtil.getLayoutStyle());
        assertEquals(1, list.getAdapter().getItemViewType(1));

        // Before any order is chosen the list follows bind time, so S2345 comes first.
        assertEquals("S2345", DeviceUtil.getDeviceList().get(0).getGuid());
        // ORDER_NUMBER serves both as the grid position and as the stored order type.
        choose(R.id.gv_list_order, DeviceUtil.ORDER_NUMBER);
        // The layout choice survives the order change.
        assertTrue(selected(R.id.gv_list_layout, 1) && !selected(R.id.gv_list_layout, 0));
        assertTrue(selected(R.id.gv_list_order, 0));
        assertEquals(DeviceUtil.ORDER_NUMBER, DeviceUtil.getOrderType());
        layout();
        // Ordered by number, A361 moves to position 1.
        assertEquals("A361", ((TextView) view(1, R.id.tv_guid)).getText().toString());

        // Choosing the same order again keeps it selected and leaves both settings as they were.
        choose(R.id.gv_list_order, DeviceUtil.ORDER_NUMBER);
        assertTrue(selected(R.id.gv_list_order, DeviceUtil.ORDER_NUMBER));
        assertEquals(DeviceUtil.ORDER_NUMBER, DeviceUtil.getOrderType());
        assertEquals(1, DeviceUtil.getLayoutStyle());
    }
}
