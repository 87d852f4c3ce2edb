/*
 * Drives the user-centre screen under Robolectric. Each test logs in through AccountFragmentTest,
 * opens the main screen's account tab and taps the head image to reach the centre, then clicks
 * rows and checks what the centre shows and which screen it starts. Child screens (nickname,
 * password, bind mail, crop) are started from the intent the centre recorded and then driven.
 * Their result is fed back with receiveResult, so the centre's onActivityResult runs as it would
 * on a device. openCenter must run before any other helper, because they all read the fields it
 * sets.
 */
package com.dratelor.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dratelor.commons.AccountUtils;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.AccountFragmentTest;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JVUserCenterActivityTest {

    /**
     * Set by openCenter and read by every helper. The avatar test replaces it with a fresh
     * instance started from the same intent, to see what the centre loads on its own.
     */
    private Activity center;
    /**
     * Kept so the sign-in-elsewhere test can check that the main screen finishes along with the
     * centre.
     */
    private JVMainActivity main;

    /**
     * The click on the head image only records an intent. AppLauncher.start turns that intent into
     * the running centre.
     */
    private void openCenter(String user, String pwd) {
        main = AccountFragmentTest.logIn(user, pwd);
        AccountFragmentTest.openAccountTab(main);
        main.findViewById(R.id.user_center_head_img).performClick();
        center = AppLauncher.start(shadowOf(main).getNextStartedActivity());
    }

    private String text(int id) {
        return ((TextView) center.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return center.findViewById(id).getVisibility();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click's screen can be read
     * only once. A row that starts nothing is checked with assertNull on the centre instead.
     */
    private Activity click(int id) {
        center.findViewById(id).performClick();
        return AppLauncher.start(shadowOf(center).getNextStartedActivity());
    }

    /**
     * Fails unless the child has already finished. It then delivers the child's result code and
     * intent to the centre, using the child's own start intent as the request being answered.
     */
    private void giveBack(Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(center).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Answers the camera or gallery with data and crops on the crop screen. */
    private Bitmap cropFrom(int button, Intent data) {
        // The pop opens only when the camera permission has been granted. Choosing a button closes
        // it, as the next assertion checks.
        center.findViewById(R.id.usercenter_main_headimg).performClick();
        center.findViewById(button).performClick();
        assertEquals(View.GONE, visibility(R.id.usercenter_headimg_pop));
        // The camera or gallery request is answered directly with RESULT_OK and the given data.
        // The centre reacts by starting the crop screen, which is read on the next line.
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivity(), Activity.RESULT_OK, data);
        Activity crop = AppLauncher.start(shadowOf(center).getNextStartedActivity());
        crop.findViewById(R.id.btn_crop).performClick();
        giveBack(crop);
        // The cropped bitmap comes back from the crop screen under the "bitmap" extra.
        return shadowOf(crop).getResultIntent().getParcelableExtra("bitmap");
    }

    @Test
    public void centreShowsAccountAndRowsOpenTheirScreens() {
        openCenter("demo", "demo1234");
        assertEquals("Demo", text(R.id.usercenter_nickname_show));
        assertEquals("Demo", text(R.id.usercenter_main_nickname));
        // demo has no phone bound, so that row is hidden. It has a mail bound, so the mail arrow
        // is invisible and tapping the mail row starts nothing.
        assertEquals(View.GONE, visibility(R.id.usercenter_bindphone));
        assertEquals("demo@example.com", text(R.id.usercenter_main_bindemail));
        assertEquals(View.INVISIBLE, visibility(R.id.usercenter_mail_right));
        center.findViewById(R.id.usercenter_bindemail).performClick();
        assertNull(shadowOf(center).getNextStartedActivity());
        assertTrue(click(R.id.usercenter_nickname) instanceof JVUserCenterNickNameActivity);
        assertTrue(click(R.id.usercenter_resetpwd) instanceof JVResetPwdActivity);
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedShownSavedAndShownAgain() {
        openCenter("demo", "demo1234");
        // The first tap comes before the camera permission is granted, so no pop appears.
        center.findViewById(R.id.usercenter_main_headimg).performClick();
        assertEquals(View.GONE, visibility(R.id.usercenter_headimg_pop));
        shadowOf(center.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        center.findViewById(R.id.usercenter_main_headimg).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.usercenter_headimg_pop));

        // A 64 by 48 camera bitmap comes back from the crop as a 160 by 160 square. The centre's
        // head image is then 160 wide.
        Bitmap square = cropFrom(R.id.usercenter_pop_camera,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(160, square.getWidth());
        assertEquals(160, square.getHeight());
        assertEquals(160, AccountFragmentTest.avatarWidth(center, R.id.usercenter_main_headimg));
        // The crop is saved under USERCENTER_IMAGE_HEAD, named by the mixed user id. Moving it
        // into the cache as pick.png gives the gallery path a real file, and it also proves that
        // the next crop writes the saved file again.
        File saved = new File(AppConsts.USERCENTER_IMAGE_HEAD + AccountUtils.getInstance().getMixUserId() + ".png");
        File picture = new File(center.getCacheDir(), "pick.png");
        assertTrue(saved.renameTo(picture));
        cropFrom(R.id.usercenter_pop_capture, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(saved.exists());
        // Restarting from the centre's own intent shows that the avatar is read back from the
        // saved file.
        center = AppLauncher.start(center.getIntent());
        assertEquals(160, AccountFragmentTest.avatarWidth(center, R.id.usercenter_main_headimg));
    }

    @Test
    public void nicknameIsCheckedSavedStoredAndShownInCentre() {
        openCenter("demo", "demo1234");
        Activity nick = click(R.id.usercenter_nickname);
        TextView tip = (TextView) nick.findViewById(R.id.usercenter_nickname_tip);
        // Taken before the empty submit, so the check afterwards proves that no dialog opened for
        // the rejected name.
        int dialogs = ShadowDialog.getShownDialogs().size();
        nick.findViewById(R.id.usercenter_nickname_sure).performClick();
        assertEquals(nick.getString(R.string.usercenter_nickname_fail), tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        ((TextView) nick.findViewById(R.id.usercenter_nickname_input)).setText("  Neo ");
        // Typing hides the failure tip and shows the clear button.
        assertEquals(View.INVISIBLE, tip.getVisibility());
        assertEquals(View.VISIBLE, nick.findViewById(R.id.usercenter_nickname_clear).getVisibility());
        nick.findViewById(R.id.usercenter_nickname_sure).performClick();
        // The save answers asynchronously. The one-second wait lets its result reach the screen
        // before the stored nickname is read.
        AppLauncher.wait(Duration.ofSeconds(1));
        // The padded input "  Neo " is stored trimmed, as "Neo".
        assertEquals("Neo", AccountUtils.getInstance().getNickname());
        giveBack(nick);
        assertEquals("Neo", text(R.id.usercenter_nickname_show));
        assertEquals("Neo", text(R.id.usercenter_main_nickname));
    }

    @Test
    public void nicknameServiceErrorToastsAndStays() {
        openCenter("demo", "demo1234");
        Activity nick = click(R.id.usercenter_nickname);
        ((TextView) nick.findViewById(R.id.usercenter_nickname_input)).setText("Neo");
        // Logging out on JacJni makes the rename request fail. The screen then toasts the failure,
        // stays open and keeps "Demo".
        JacJni.getInstance().doQuickLogout();
        nick.findViewById(R.id.usercenter_nickname_sure).performClick();
        AppLauncher.wait(Duration.ofSeconds(1));
        assertEquals(nick.getString(R.string.usercenter_nickname_change_fali), ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        assertEquals("Demo", AccountUtils.getInstance().getNickname());
    }

    @Test
    public void boundEmailIsStoredAndShownBound() {
        // olduser has no mail bound, so the row shows the unbind text and a visible arrow.
        openCenter("olduser", "old12345");
        assertEquals(center.getString(R.string.usercenter_main_unbind_mail), text(R.id.usercenter_main_bindemail));
        assertEquals(View.VISIBLE, visibility(R.id.usercenter_mail_right));
        Activity bind = click(R.id.usercenter_bindemail);
        ((TextView) bind.findViewById(R.id.et_bind)).setText("new@example.com");
        // The bind is stored at once, with no wait, before the screen's result goes back to the
        // centre.
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals("new@example.com", AccountUtils.getInstance().getMail());
        giveBack(bind);
        assertEquals("new@example.com", text(R.id.usercenter_main_bindemail));
        assertEquals(View.INVISIBLE, visibility(R.id.usercenter_mail_right));
        center.findViewById(R.id.usercenter_bindemail).performClick();
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void signingInElsewhereClosesTheScreensAndOpensTheLogin() {
        openCenter("demo", "demo1234");
        // JacJni reports a sign-in on another device. Within a second the centre starts login,
        // both screens finish, and the session is logged out.
        JacJni.getInstance().signInElsewhere();
        AppLauncher.wait(Duration.ofSeconds(1));
        assertEquals(JVLoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertTrue(center.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(JacJni.getInstance().isLogin());
    }
}
