/*
 * Robolectric tests of the login screen against a local test backend that is started before each
 * test and stopped after it. Tests submit a name and password, then wait for a started activity, a
 * dialog or a toast. await and next mix main-looper time with real sleeps because the backend
 * answers in real time. The tests cover phone and email logins, field warnings and failed logins,
 * the old-account prompt, the saved-user dropdown, links to other screens, the debug door, double
 * back to exit, the update offer, and logging out. Each test starts with a fresh EventBus and
 * ButterKnife clicks re-armed, because both are static and outlive a test.
 */
package com.dratelor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.User;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.UserUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.request.JacJni;
import com.dratelor.request.cache.CacheManager;
import com.dratelor.testutil.AppLauncher;
import com.dratelor.testutil.Backend;
import com.jovetech.CloudSee.customer.R;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Login screens left alive by earlier tests would also handle UserEvents.
        AppLauncher.freshEventBus();
        // A ButterKnife click debounced as an earlier test ended would block all clicks.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
        // Cleared so that a latest version set by one test doesn't reach the next.
        System.clearProperty("backend.latestVersion");
    }

    /**
     * Up to 250 rounds of 20 ms looper time plus 20 ms real sleep, about five seconds in all,
     * before the final assert fails.
     */
    void await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            AppLauncher.wait(Duration.ofMillis(20));
            LockSupport.parkNanos(20_000_000L);
        }
        assertTrue(done.getAsBoolean());
    }

    Intent next(Activity a) {
        // Consumes the intent once it appears, so the next call waits for a new one.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private JVLoginActivity login() {
        return (JVLoginActivity) AppLauncher.start(new Intent(app, JVLoginActivity.class));
    }

    private static void submit(Activity a, String name, String pwd) {
        ((EditText) a.findViewById(R.id.et_user)).setText(name);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
        // Clicked without idling the looper, so tests can step through the login's tasks
        // themselves.
        a.findViewById(R.id.btn_login).performClick();
    }

    /** Clicks and lets ButterKnife take the next click. */
    private static void tap(View v) {
        v.performClick();
        AppLauncher.wait(Duration.ZERO);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void assertOpens(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), next(from).getComponent().getClassName());
    }

    @Test
    public void goodLoginFromLauncherStoresAccountAndOpensMain() {
        Activity a = AppLauncher.launchPastSplash();
        submit(a, "13800000001", "demo1234");
        // Runs at most five main-looper tasks and stops once the loading dialog exists, so the
        // dialog is seen before the login completes and closes it.
        for (int i = 0; i < 5 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Logging in…", text(loading, R.id.tipTextView));

        assertOpens(a, JVMainActivity.class);
        assertTrue(a.isFinishing());
        assertFalse(loading.isShowing());
        // A phone-number login stores user id 100001 and user type 2.
        assertEquals("100001", AccountUtils.getInstance().getNewUserId());
        assertEquals("100001", MySharedPreference.getString("LAST_LOGIN_USER_ID"));
        User user = UserUtil.getLastUser();
        assertEquals("13800000001 demo1234 2 13800000001", user.getUserName() + " "
                + user.getUserPwd() + " " + user.getUserType() + " " + user.getUserPhone());
    }

    @Test
    public void emailLoginIsType1AndCachesSwitchOnlyWhenTheAccountChanges() {
        JVLoginActivity a = login();
        submit(a, "demo", "demo1234");
        next(a);
        CacheManager.getInstance().put("marker", "x");
        a = login();
        submit(a, "demo@example.com", "demo1234");
        next(a);
        assertEquals("x", CacheManager.getInstance().get("marker"));
        assertEquals("1 demo@example.com", UserUtil.getLastUser().getUserType() + " "
                + UserUtil.getLastUser().getUserEmail());

        a = login();
        submit(a, "alice@example.com", "alice123");
        next(a);
        assertNull(CacheManager.getInstance().get("marker"));
        assertEquals("100002", MySharedPreference.getString("LAST_LOGIN_USER_ID"));
    }

    @Test
    public void checksWarnInOrderAndFailuresStayOnTheScreen() {
        JVLoginActivity a = login();
        TextView warn = a.findViewById(R.id.tv_warn);
        // Each case pairs with the warning at its index: blank name, empty password, blank
        // password, and "  abc12  ", which shows login_find_find_pwd. None of them brings up a
        // loading dialog.
        String[][] cases = {{"  ", "x"}, {"demo", ""}, {"demo", "   "}, {"demo", "  abc12  "}};
        int[] warnings = {R.string.login_error_name_not_empty, R.string.login_error_pwd_not_empty,
                R.string.login_error_pwd_illegal, R.string.login_find_find_pwd};
        for (int i = 0; i < cases.length; i++) {
            submit(a, cases[i][0], cases[i][1]);
            AppLauncher.wait(Duration.ZERO);
            assertEquals(View.VISIBLE, warn.getVisibility());
            assertEquals(app.getString(warnings[i]), warn.getText().toString());
        }
        AppLauncher.wait(Duration.ofMillis(100));
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password hides the warning (INVISIBLE), shows the backend's error as a toast,
        // closes the loading dialog and starts nothing.
        submit(a, "demo", " demo12345 ");
        AppLauncher.wait(Duration.ofMillis(100));
        assertEquals(View.INVISIBLE, warn.getVisibility());
        assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        submit(a, "demo", "demo1234");
        JacJni.getInstance().doQuickLogout(); // the session ends before the info request
        AppLauncher.wait(Duration.ofMillis(200));
        // The info request then fails with "Not signed in.", and no user is saved.
        assertEquals("Not signed in.", ShadowToast.getTextOfLatestToast());
        assertFalse(JacJni.getInstance().isLogin());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(UserUtil.getLastUser());
    }

    @Test
    public void oldAccountAsksToForceAndSureLogsIn() {
        JVLoginActivity a = login();
        // An old account first asks whether to force the login. The negative button closes the
        // prompt without logging in; the positive logs in as 100003.
        submit(a, "olduser", "old12345");
        AppLauncher.wait(Duration.ofMillis(100));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.login_tips_old_account), text(ask, R.id.dialog_message));
        click(ask, R.id.dialog_negative);
        assertFalse(ask.isShowing() || JacJni.getInstance().isLogin());

        submit(a, "olduser", "old12345");
        AppLauncher.wait(Duration.ofMillis(100));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_positive);
        assertOpens(a, JVMainActivity.class);
        assertEquals("100003", JacJni.getInstance().getLoginUserId());
    }

    @Test
    public void savedUsersPickAndDelete() {
        JVLoginActivity none = login();
        assertEquals(View.GONE, none.findViewById(R.id.iv_dropdown).getVisibility());
        // Unregistered so later UserEvents don't reach this screen.
        EventBus.getDefault().unregister(none);

        for (String name : new String[]{"alice", "demo"}) {
            User u = new User();
            u.setUserName(name);
            u.setLastLogin(1);
            UserUtil.addUser(u);
        }
        JVLoginActivity a = login();
        View arrow = a.findViewById(R.id.iv_dropdown);
        EditText name = a.findViewById(R.id.et_user);
        EditText pwd = a.findViewById(R.id.et_pwd);
        // Of the two saved users, "demo" fills the name field when the screen opens.
        assertEquals("demo", name.getText().toString());
        pwd.setText("secret1");
        PopupWindow popup = open(a);
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Picking position 1 fills "alice", clears the password typed earlier and closes the
        // popup.
        tap(list.getAdapter().getView(1, null, list));
        assertEquals("alice", name.getText().toString());
        assertEquals("", pwd.getText().toString());
        assertFalse(popup.isShowing());

        open(a);
        // Deleting position 0 removes "demo" and leaves alice with the arrow still visible;
        // deleting the last user hides the arrow, clears the name and closes the popup.
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.user_delete));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("alice", UserUtil.getUserList().get(0).getUserName());
        assertEquals(View.VISIBLE, arrow.getVisibility());
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.user_delete));
        assertTrue(UserUtil.getUserList().isEmpty());
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals("", name.getText().toString());
        assertFalse(popup.isShowing());
    }

    private PopupWindow open(Activity a) {
        tap(a.findViewById(R.id.iv_dropdown));
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void registerFindPasswordAndVisitorEntry() {
        JVLoginActivity a = login();
        a.findViewById(R.id.right_btn).performClick();
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already open register screen forward instead of
        // stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, shadowOf(a).peekNextStartedActivity().getFlags());
        assertOpens(a, JVRegisterActivity.class);
        tap(a.findViewById(R.id.tv_find_pwd));
        assertOpens(a, JVFindPWDActivity.class);
        // Register and find password keep the login screen open; only the visitor entry finishes
        // it.
        assertFalse(a.isFinishing());

        a.findViewById(R.id.ll_local_login).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(JVMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isVisitor", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sixthTapOnTheDoorOpensDebugMode() {
        View door = login().findViewById(R.id.btn_door);
        // Five taps change nothing; the sixth sets LITTLE with a toast, and any later tap only
        // says the door is already open.
        for (int i = 0; i < 5; i++) {
            tap(door);
        }
        assertFalse(MySharedPreference.getBoolean("LITTLE", false));
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(door);
        assertTrue(MySharedPreference.getBoolean("LITTLE", false));
        assertEquals("debug door opened.", ShadowToast.getTextOfLatestToast());
        tap(door);
        assertEquals("debug door has opened.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        JVLoginActivity a = login();
        a.onBackPressed();
        assertEquals(app.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // More than two seconds after the first press, the second counts as a new first press and
        // shows the toast again. The third press, within two seconds, finishes the screen without
        // a toast.
        Thread.sleep(2100);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(MainApplicationLogic.getInstance().getCurrentNotifyer());
        // Never destroyed here: its onDestroy would end the process.
        EventBus.getDefault().unregister(a);
    }

    @Test
    public void newerVersionOffersTheDownload() {
        // With backend.latestVersion at 2 the login screen offers an update.
        System.setProperty("backend.latestVersion", "2");
        JVLoginActivity a = login();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_title), text(d, R.id.dialog_title));
        click(d, R.id.dialog_positive);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The positive button opens the version 2 download in a viewer and closes the dialog.
        assertTrue(view.getDataString().endsWith("/download/app-2.apk"));
        assertFalse(d.isShowing());
    }

    @Test
    public void noNewerVersionOrAnErrorStaysSilent() {
        // The first screen's check gets an answer with no newer version. For the second, the
        // backend is stopped but its URL property is put back, so the request fails.
        login();
        String url = System.getProperty("backend.url");
        Backend.stop();
        System.setProperty("backend.url", url);
        login();
        for (int i = 0; i < 30; i++) {
            AppLauncher.wait(Duration.ofMillis(20));
            LockSupport.parkNanos(30_000_000L); // both answers arrive meanwhile
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private JVMainActivity loggedInMain() {
        JVLoginActivity a = login();
        submit(a, "demo", "demo1234");
        return (JVMainActivity) AppLauncher.start(next(a));
    }

    private void assertLoggedOut(Activity from, Activity... closed) {
        assertOpens(from, JVLoginActivity.class);
        assertFalse(JacJni.getInstance().isLogin());
        // A missing push_online value would read as true and fail this check, so logout must store
        // false.
        assertFalse(app.getSharedPreferences("jacjni", 0).getBoolean("push_online", true));
        for (Activity c : closed) {
            assertTrue(c.isFinishing());
        }
    }

    @Test
    public void accountTabLogsOut() {
        JVMainActivity main = loggedInMain();
        tap(main.findViewById(R.id.tab_account));
        // The positive button of the logout dialog ends the session, opens login and finishes
        // main.
        tap(main.findViewById(R.id.do_logout));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_positive);
        assertLoggedOut(main, main);
    }
}
