/*
 * Robolectric tests for the account tab of the main screen. logIn clears saved avatars and signs
 * in through the login screen, confirming the force dialog if it appears. It then starts the
 * queued main screen. openAccountTab switches tabs and drains the started-activity queue, so each
 * started() call afterwards sees only intents fired by later clicks. The tests cover the nickname
 * and the navigation rows, logout, the fallback to the user name with a saved avatar file, the
 * guest view, and the share overlay.
 */
package com.dratelor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.about.JVAboutActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.AccountUtils;
import com.dratelor.consts.AppConsts;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.request.JacJni;
import com.dratelor.set.JVSetActivity;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    /** Logs in as a user would (forcing an old account) and starts the main screen. */
    public static JVMainActivity logIn(String user, String pwd) {
        // avatars outlive a test: the app's directory is fixed once a run
        File[] files = new File(AppConsts.USERCENTER_IMAGE_HEAD).listFiles();
        // listFiles returns null when the directory does not exist yet, so the null check covers a
        // first run.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // The robolectric shadow keeps no login screen between tests, so each login starts from
        // the launcher, past the splash.
        Activity login = AppLauncher.launchPastSplash();
        ((TextView) login.findViewById(R.id.et_user)).setText(user);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        AppLauncher.wait(Duration.ofSeconds(1));
        // The latest dialog can be null or already closed. Only a showing one is confirmed, then
        // the looper runs again so its result can start the main screen.
        Dialog force = ShadowDialog.getLatestDialog();
        if (force != null && force.isShowing()) {
            force.findViewById(R.id.dialog_positive).performClick();
            AppLauncher.wait(Duration.ofSeconds(1));
        }
        // The main screen is assumed to be the intent the login screen queued last;
        // AppLauncher.start creates it from that intent.
        return (JVMainActivity) AppLauncher.start(shadowOf(login).getNextStartedActivity());
    }

    /** Opens the account tab and forgets the screens started so far. */
    public static void openAccountTab(JVMainActivity main) {
        main.findViewById(R.id.tab_account).performClick();
        AppLauncher.wait(Duration.ofSeconds(1));
        // The empty body is intended: each call pops one queued intent, so the loop stops once the
        // queue is empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /** Legacy graphics decode a missing file as 100 px wide. */
    public static int avatarWidth(Activity a, int id) {
        // A saved 20-pixel file therefore reads back as 20, telling it apart from the 100-pixel
        // fallback.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    private static String nickname(Activity a) {
        return ((TextView) a.findViewById(R.id.usercenter_nickname_show)).getText().toString();
    }

    private static String started(Activity a) {
        // Each call consumes one queued intent, so two clicks in a row are checked in the order
        // they fired.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void accountTabShowsNicknameOpensScreensAndLogsOut() {
        JVMainActivity main = logIn("demo", "demo1234");
        openAccountTab(main);
        assertEquals("Demo", nickname(main));
        // The nickname must be both shown and written to shared preferences under "nickname".
        assertEquals("Demo", MySharedPreference.getString("nickname"));
        assertEquals(View.GONE, main.findViewById(R.id.account_neophyty_operation).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.account_friend_recommendation).getVisibility());
        main.findViewById(R.id.account_software_settings).performClick();
        assertEquals(JVSetActivity.class.getName(), started(main));
        main.findViewById(R.id.account_about_us).performClick();
        assertEquals(JVAboutActivity.class.getName(), started(main));

        // Logout asks first: the session stays live until the dialog's positive button is clicked,
        // and only then is the login screen started.
        main.findViewById(R.id.do_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(JacJni.getInstance().isLogin());
        dialog.findViewById(R.id.dialog_positive).performClick();
        AppLauncher.wait(Duration.ofSeconds(1));
        assertFalse(JacJni.getInstance().isLogin());
        assertEquals(JVLoginActivity.class.getName(), started(main));
    }

    @Test
    public void failedNicknameCallShowsUserNameAndSavedAvatarIsShown() throws Exception {
        JVMainActivity main = logIn("demo", "demo1234");
        // The avatar is looked up as the image directory plus the mixed user id plus ".png";
        // writing it before the tab opens lets the tab load it.
        File file = new File(AppConsts.USERCENTER_IMAGE_HEAD + AccountUtils.getInstance().getMixUserId() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The quick logout makes the nickname request fail, so the label falls back to the user
        // name as typed, lowercase "demo" rather than "Demo".
        JacJni.getInstance().doQuickLogout();
        openAccountTab(main);
        assertEquals("demo", nickname(main));
        assertEquals(20, avatarWidth(main, R.id.user_center_head_img));
    }

    @Test
    public void visitorSeesGuestLabelAndAvatarOnlyToasts() {
        Activity login = AppLauncher.launchPastSplash();
        // The local-login button enters as a visitor with no credentials.
        login.findViewById(R.id.ll_local_login).performClick();
        JVMainActivity main = (JVMainActivity) AppLauncher.start(shadowOf(login).getNextStartedActivity());
        openAccountTab(main);
        assertEquals(main.getString(R.string.guest_user), nickname(main));
        main.findViewById(R.id.user_center_head_img).performClick();
        assertEquals(main.getString(R.string.guest_user_toast), ShadowToast.getTextOfLatestToast());
        // For a visitor, the avatar click only shows a toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareOverlaySharesThroughChosenPlatformAndCloses() {
        JVMainActivity main = logIn("demo", "demo1234");
        openAccountTab(main);
        View layer = main.findViewById(R.id.share_layout);
        View row = main.findViewById(R.id.account_friend_recommendation);
        row.performClick();
        assertEquals(View.VISIBLE, layer.getVisibility());
        layer.performClick();
        assertEquals(View.GONE, layer.getVisibility());

        // Only this one package gets a resolve entry for an image ACTION_SEND, so share targets
        // that need it can be found while the others cannot.
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.Share";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("image/*"), wechat);
        // Each index serves as both the grid position and the item id. The test expects the first
        // two entries to show the success toast and start an activity, and the last two to show
        // the failure toast and start nothing.
        String[] names = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE"};
        for (int i = 0; i < names.length; i++) {
            row.performClick();
            ((GridView) main.findViewById(R.id.share_gridview)).performItemClick(null, i, i);
            // The overlay closes and the toast appears after a short looper run.
            AppLauncher.wait(Duration.ofMillis(100));
            assertEquals(View.GONE, layer.getVisibility());
            assertEquals(names[i] + (i < 2 ? "  分享成功啦" : "  分享失败啦"), ShadowToast.getTextOfLatestToast());
            assertEquals(i < 2, shadowOf(main).getNextStartedActivity() != null);
        }
    }
}
