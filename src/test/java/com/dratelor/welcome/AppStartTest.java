/*
 * Checks app start under Robolectric. It covers the application's start-up in the main and
 * :message processes, the splash screen's permission request, and its timed jump to login or main.
 * It also covers the dialog shown when permissions are denied, the closing of a second launcher
 * instance, and the ad path. Splash screens are started through AppLauncher, and their permission
 * request is answered by startAllowed or startAndDeny. setUp takes the application before each
 * test. tearDown restores the default locale, because the ad test changes it.
 */
package com.dratelor.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.dratelor.getui.CustomPushService;
import com.dratelor.guest.modularization.GuestApplicationLogic;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.modularization.MainRouterConnectService;
import com.dratelor.modularization.MessageRouterConnectService;
import com.dratelor.oem.tools.OemUtils;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.customer.R;
import com.spinytech.macore.router.WideRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Captured when the test instance is built, before any test runs, so tearDown can undo the
     * locale the ad test sets.
     */
    private final Locale locale = Locale.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void launcherWithNoAccountReachesLoginAfterSplash() {
        Activity screen = AppLauncher.launchPastSplash();
        assertEquals(JVLoginActivity.class, screen.getClass());
    }

    @Test
    public void appStartCreatesMainLogicsAndPushOnlyInMessageProcess() {
        MainApplicationLogic main = MainApplicationLogic.getInstance();
        assertSame(app, main.getApplication());
        assertSame(app, GuestApplicationLogic.getInstance().getApplication());
        // Each process name maps to its router service class in WideRouter.sLocalRouters.
        assertEquals(MainRouterConnectService.class, WideRouter.sLocalRouters.get(OemUtils.PROCESS_MAIN_NAME));
        assertEquals(MessageRouterConnectService.class,
                WideRouter.sLocalRouters.get(OemUtils.PROCESS_SERVICE_NAME));
        assertTrue(OEMConsts.BOOLEAN_MAIN_SHOP);
        // The main process connects to each router, which starts the :message process; it starts
        // no push service itself.
        List<String> services = new ArrayList<>();
        // Drains every service started so far. getNextStartedService removes each one it returns,
        // so the later check sees only what the second onCreate starts.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(MessageRouterConnectService.class.getName()));
        assertFalse(services.contains(CustomPushService.class.getName()));
        ActivityController<JVWelcomeActivity> splash =
                Robolectric.buildActivity(JVWelcomeActivity.class, AppLauncher.launcherIntent()).setup();
        splash.pause();
        // The counts include everything logged since start-up, so an added or removed log call in
        // start-up or in the splash changes them.
        assertEquals(2, ShadowLog.getLogsForTag("StatService").stream()
                .filter(l -> l.msg.contains("CondomContext[mta]")).count());
        assertEquals(2, ShadowLog.getLogsForTag("MobclickAgent").size());

        // onCreate runs again as the :message process. It must reuse the same MainApplicationLogic
        // and start the push service there.
        ShadowApplication.setProcessName(OemUtils.PROCESS_SERVICE_NAME);
        app.onCreate();
        assertSame(main, MainApplicationLogic.getInstance());
        assertEquals(CustomPushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void splashWaitsThreeSecondsThenOpensLoginOrMainWithTheExtra() throws Exception {
        Bundle extra = new Bundle();
        extra.putString("page", "alarm");
        Intent launch = AppLauncher.launcherIntent().putExtra("extra", extra);
        // startAllowed grants the request, so the splash runs its timer.
        Activity splash = startAllowed(launch);
        // At 2900 ms the splash has not moved, and back and home keys do not end it early. The
        // remaining 100 ms reach three seconds, and then it jumps.
        AppLauncher.wait(Duration.ofMillis(2900));
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME}) {
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppLauncher.wait(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(JVLoginActivity.class.getName(), next.getComponent().getClassName());
        // With no stored login, the splash goes to login and drops the "extra" bundle.
        assertNull(next.getBundleExtra("extra"));
        assertTrue(splash.isFinishing());
        // A first start sets these three preferences to true.
        assertTrue(MySharedPreference.getBoolean("DeviceScene"));
        assertTrue(MySharedPreference.getBoolean("PlayVer2Hor"));
        assertTrue(MySharedPreference.getBoolean("JV_AD_OPEN"));
        File video = app.getFileStreamPath("login_guide_video.mp4");
        // The guide video is written in the background. The loop polls up to 50 times at 100 ms
        // each, five seconds in all, for a non-empty file.
        for (int i = 0; i < 50 && video.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(video.length() > 0);
        assertTrue(new File(AppConsts.CAPTURE_PATH).isDirectory());

        // DeviceScene is set to false and a login is stored under jacjni. A second start then goes
        // to main with the alarm extra and does not set the flag back to true.
        MySharedPreference.putBoolean("DeviceScene", false);
        app.getSharedPreferences("jacjni", 0).edit().putString("login", "demo").commit();
        splash = startAllowed(launch);
        AppLauncher.wait(Duration.ofSeconds(3));
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(JVMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alarm", next.getBundleExtra("extra").getString("page"));
        assertFalse(MySharedPreference.getBoolean("DeviceScene"));
    }

    @Test
    public void deniedPermissionsDialogCancelsOrGoesToSettingsAndRechecks() {
        Activity splash = startAndDeny();
        // Only denied permissions are named: storage and phone state, not location, which
        // startAndDeny grants.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertTrue(message.getText().toString().contains("Storage, Phone state"));
        assertFalse(message.getText().toString().contains("Location"));
        // Negative dismisses the dialog and finishes the splash.
        click(R.id.dialog_negative);
        assertTrue(splash.isFinishing());

        splash = startAndDeny();
        // Cancelling the dialog also finishes the splash, after a short wait.
        ShadowDialog.getLatestDialog().cancel();
        AppLauncher.wait(Duration.ofMillis(10));
        assertTrue(splash.isFinishing());

        splash = startAndDeny();
        // Positive opens system settings for a result. Coming back with permissions still denied
        // finishes the splash.
        click(R.id.dialog_positive);
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());

        splash = startAndDeny();
        click(R.id.dialog_positive);
        settings = shadowOf(splash).getNextStartedActivityForResult();
        // Both permissions are granted before returning from settings. The splash re-checks, stays
        // open, and reaches login after three seconds.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(splash.isFinishing());
        AppLauncher.wait(Duration.ofSeconds(3));
        assertEquals(JVLoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondLauncherInstanceOverARunningTaskCloses() {
        AppLauncher.start(AppLauncher.launcherIntent());
        // A second launcher intent over a task that already has a root closes without requesting
        // permissions. A plain intent for the same class stays open and requests none either.
        JVWelcomeActivity second = startNotRoot(AppLauncher.launcherIntent());
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getLastRequestedPermission());

        JVWelcomeActivity other = startNotRoot(new Intent(app, JVWelcomeActivity.class));
        assertFalse(other.isFinishing());
        assertNull(shadowOf(other).getLastRequestedPermission());
    }

    @Test
    public void adPathJumpsAfterTheRemainingWholeSeconds() {
        // The ad start flag is turned on and the locale is set to Chinese, so the splash takes the
        // ad path.
        OEMConsts.BOOLEAN_AD_START = true;
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        Activity splash = startAllowed(AppLauncher.launcherIntent());
        // Advancing the clock 2700 ms leaves 300 ms of the three seconds. The splash still waits
        // one whole second: nothing at 999 ms, then a jump at 1000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2700));
        AppLauncher.wait(Duration.ofMillis(999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppLauncher.wait(Duration.ofMillis(1));
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Starts the splash and grants what it requested. It then discards one recorded start, so the
     * caller's next read sees the jump that follows.
     */
    private static Activity startAllowed(Intent intent) {
        Activity splash = AppLauncher.start(intent);
        AppLauncher.allowRequestedPermissions(splash);
        shadowOf(splash).getNextStartedActivity();
        return splash;
    }

    /**
     * Denies storage and phone state and grants every other requested permission. Granted slots
     * keep the array's default 0, which is PackageManager.PERMISSION_GRANTED. grantPermissions
     * makes later permission checks agree with these results.
     */
    private Activity startAndDeny() {
        Activity splash = AppLauncher.start(AppLauncher.launcherIntent());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        List<String> denied = Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (denied.contains(request.requestedPermissions[i])) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            }
        }
        // The results go straight to the activity's callback, with the request code the activity
        // used.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return splash;
    }

    /**
     * Clicks a button on the latest dialog and requires that the click dismisses it.
     */
    private static void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    private static JVWelcomeActivity startNotRoot(Intent intent) {
        ActivityController<JVWelcomeActivity> controller =
                Robolectric.buildActivity(JVWelcomeActivity.class, intent);
        // Set before setup, so create and resume already see an activity that is not the task
        // root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        return controller.setup().get();
    }
}
