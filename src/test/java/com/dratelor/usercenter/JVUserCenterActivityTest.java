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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.commons.AccountUtils;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.AccountFragmentTest;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JVUserCenterActivityTest {

    private Activity center;

    private void openCenter(String user, String pwd) {
        AccountFragmentTest.deleteAvatars();
        JVMainActivity main = AccountFragmentTest.logIn(user, pwd);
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

    /** Clicks a row and starts the screen it opens for a result. */
    private Activity click(int id) {
        center.findViewById(id).performClick();
        return AppLauncher.start(shadowOf(center).getNextStartedActivity());
    }

    private void giveBack(Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(center).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    private int avatarWidth() {
        ImageView view = (ImageView) center.findViewById(R.id.usercenter_main_headimg);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void centreShowsAccountAndRowsOpenTheirScreens() {
        openCenter("demo", "demo1234");
        assertEquals("Demo", text(R.id.usercenter_nickname_show));
        assertEquals("Demo", text(R.id.usercenter_main_nickname));
        assertEquals(View.GONE, visibility(R.id.usercenter_bindphone));
        assertEquals("demo@example.com", text(R.id.usercenter_main_bindemail));
        assertEquals(View.INVISIBLE, visibility(R.id.usercenter_mail_right));
        center.findViewById(R.id.usercenter_bindemail).performClick();
        assertNull(shadowOf(center).getNextStartedActivity());

        center.findViewById(R.id.usercenter_nickname).performClick();
        IntentForResult nick = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(JVUserCenterNickNameActivity.class.getName(), nick.intent.getComponent().getClassName());
        assertEquals(JVUserCenterActivity.USERCENTER_CHANGE_NICKNAME, nick.requestCode);
        center.findViewById(R.id.usercenter_resetpwd).performClick();
        assertEquals(JVResetPwdActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedShownSavedAndShownAgain() throws Exception {
        openCenter("demo", "demo1234");
        assertEquals(96, avatarWidth());
        center.findViewById(R.id.usercenter_main_headimg).performClick();
        assertEquals(View.GONE, visibility(R.id.usercenter_headimg_pop));
        shadowOf(center.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        center.findViewById(R.id.usercenter_main_headimg).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.usercenter_headimg_pop));

        center.findViewById(R.id.usercenter_pop_camera).performClick();
        assertEquals(View.GONE, visibility(R.id.usercenter_headimg_pop));
        IntentForResult camera = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(center).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        Activity crop = AppLauncher.start(shadowOf(center).getNextStartedActivityForResult().intent);
        crop.findViewById(R.id.btn_crop).performClick();
        giveBack(crop);
        assertEquals(160, avatarWidth());
        File saved = new File(AppConsts.USERCENTER_IMAGE_HEAD + AccountUtils.getInstance().getMixUserId() + ".png");
        assertTrue(saved.exists());
        center = AppLauncher.start(center.getIntent());
        assertEquals(160, avatarWidth());

        File picture = new File(center.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        center.findViewById(R.id.usercenter_main_headimg).performClick();
        center.findViewById(R.id.usercenter_pop_capture).performClick();
        IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop = AppLauncher.start(shadowOf(center).getNextStartedActivityForResult().intent);
        crop.findViewById(R.id.btn_crop).performClick();
        giveBack(crop);
        assertEquals(160, avatarWidth());
    }

    @Test
    public void nicknameIsSavedStoredAndShownInCentre() {
        openCenter("demo", "demo1234");
        Activity nick = click(R.id.usercenter_nickname);
        TextView input = (TextView) nick.findViewById(R.id.usercenter_nickname_input);
        TextView tip = (TextView) nick.findViewById(R.id.usercenter_nickname_tip);
        int dialogs = ShadowDialog.getShownDialogs().size();
        nick.findViewById(R.id.usercenter_nickname_sure).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(nick.getString(R.string.usercenter_nickname_fail), tip.getText().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        input.setText("  Neo ");
        assertEquals(View.INVISIBLE, tip.getVisibility());
        assertEquals(View.VISIBLE, nick.findViewById(R.id.usercenter_nickname_clear).getVisibility());
        nick.findViewById(R.id.usercenter_nickname_sure).performClick();
        AppLauncher.wait(Duration.ofSeconds(1));
        assertEquals("Neo", AccountUtils.getInstance().getNickname());
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        giveBack(nick);
        assertEquals("Neo", text(R.id.usercenter_nickname_show));
        assertEquals("Neo", text(R.id.usercenter_main_nickname));
    }

    @Test
    public void nicknameServiceErrorToastsAndStays() {
        openCenter("demo", "demo1234");
        Activity nick = click(R.id.usercenter_nickname);
        ((TextView) nick.findViewById(R.id.usercenter_nickname_input)).setText("Neo");
        JacJni.getInstance().doQuickLogout();
        nick.findViewById(R.id.usercenter_nickname_sure).performClick();
        AppLauncher.wait(Duration.ofSeconds(1));
        assertEquals(nick.getString(R.string.usercenter_nickname_change_fali),
                ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        assertEquals("Demo", AccountUtils.getInstance().getNickname());
    }

    @Test
    public void boundEmailIsStoredAndShownBound() {
        openCenter("olduser", "old12345");
        assertEquals(center.getString(R.string.usercenter_main_unbind_mail), text(R.id.usercenter_main_bindemail));
        assertEquals(View.VISIBLE, visibility(R.id.usercenter_mail_right));
        Activity bind = click(R.id.usercenter_bindemail);
        assertEquals(JVUserCenterActivity.BIND_EMAIL, bind.getIntent().getIntExtra("type", -1));
        ((TextView) bind.findViewById(R.id.et_bind)).setText("new@example.com");
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals("new@example.com", AccountUtils.getInstance().getMail());
        assertEquals(JVUserCenterActivity.BIND_EMAIL, shadowOf(bind).getResultIntent().getIntExtra("type", -1));
        giveBack(bind);
        assertEquals("new@example.com", text(R.id.usercenter_main_bindemail));
        assertEquals(View.INVISIBLE, visibility(R.id.usercenter_mail_right));
        center.findViewById(R.id.usercenter_bindemail).performClick();
        assertNull(shadowOf(center).getNextStartedActivity());
    }
}
