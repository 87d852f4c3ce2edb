/*
 * Registers an app that accepts plain-text ACTION_SEND and shows ShareUtils' dialog for one
 * ShareData. It then checks what choosing a grid item does: the dialog closes, an intent aimed at
 * that app carries the title and text, and a toast reports success or failure after a short wait.
 */
package com.dratelor.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import com.dratelor.share.bean.ShareData;
import com.dratelor.testutil.AppLauncher;
import com.dratelor.view.CommonGridAdapter;
import com.jovetech.CloudSee.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void choosingPlatformSharesTitleDescriptionAndLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With the default category and the text/plain type, the share intent resolves to this
        // app.
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        ShareData data = new ShareData();
        data.setTitle("Camera deal");
        data.setDesc("Half price");
        data.setLink("https://shop.example/goods/7");

        new ShareUtils(activity).show(data);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_grid);
        // The grid offers four entries, and item 0 is the one aimed at the package registered
        // above.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("WeChat", ((CommonGridAdapter) grid.getAdapter()).getItem(0).gridName);
        grid.performItemClick(null, 0, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("Camera deal", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Description and link are joined with a newline into the text, and the title goes in as
        // the subject.
        assertEquals("Half price\nhttps://shop.example/goods/7", sent.getStringExtra(Intent.EXTRA_TEXT));
        AppLauncher.wait(Duration.ofMillis(100));
        // The toast puts the platform's label before the shared success string and appears only
        // after the 100ms wait.
        assertEquals("WEIXIN" + activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        new ShareUtils(activity).show(data);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_grid)).performItemClick(null, 2, 2);
        AppLauncher.wait(Duration.ofMillis(100));
        assertEquals("QQ" + activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }
}
