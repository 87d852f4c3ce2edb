/*
 * Opens the picture viewer on a folder of three small PNGs and checks paging, collecting, deleting
 * and sharing. The viewer is built directly from an intent carrying folder path, name and index.
 * Each check reads the pager, the toolbar buttons' icons, toasts, shared preferences or the files
 * on disk. Collected state is a boolean preference keyed by the file's absolute path.
 */
package com.dratelor.album;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.PhotoFragmentTest;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
    private File folder;
    private File[] files;
    private JVImageViewActivity viewer;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // AppConsts keeps the first test's dir, the file provider must use it too
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConsts.APP_PATH).getParentFile().toPath());
        // Creates three files, p0 to p2, whose picture widths assertShown expects to be 2, 3 and
        // 4.
        folder = new File(AppConsts.CAPTURE_PATH, "cam1");
        for (int i = 0; i < 3; i++) {
            PhotoFragmentTest.png(folder, "p" + i + ".png", 1000 + i, 2 + i);
        }
        // files[i] is used below as the file at pager index i.
        files = folder.listFiles();
    }

    private void open(Intent intent) {
        viewer = Robolectric.buildActivity(JVImageViewActivity.class, intent).setup().get();
        pager = viewer.findViewById(R.id.imagepager);
    }

    private Intent at(int index) {
        return new Intent(RuntimeEnvironment.getApplication(), JVImageViewActivity.class)
                .putExtra("FolderPath", folder.getAbsolutePath()).putExtra("FolderName", "cam1")
                .putExtra("FileIndex", index);
    }

    /** The page in view shows the file's picture (its width is from setUp). */
    private void assertShown(File file) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge matches the pager's scroll is the one in view.
            if (page.getLeft() == pager.getScrollX()) {
                ImageView image = page.findViewById(R.id.currentimage);
                // The width is the file's digit plus 2; for example, p1.png must show a picture 3
                // px wide.
                assertEquals(file.getName().charAt(1) - '0' + 2, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
                return;
            }
        }
        fail();
    }

    private int collectIcon() {
        // Reads which drawable resource the collect button's background was created from.
        return shadowOf(viewer.findViewById(R.id.btn_collection).getBackground()).getCreatedFromResId();
    }

    private void delete() {
        viewer.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Gives the confirmed delete 50 ms of looper time before the checks.
        AppLauncher.wait(Duration.ofMillis(50));
    }

    @Test
    public void showsFileAndCollectsIt() {
        open(at(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("cam1", ((TextView) viewer.findViewById(R.id.topbar_title)).getText().toString());
        assertShown(files[1]);
        assertEquals(R.drawable.tool_icon_collect1_nor, collectIcon());

        // Tapping collect stores true under the file's path and switches to the sel icon; the icon
        // then follows each page as the pager moves.
        viewer.findViewById(R.id.btn_collection).performClick();
        assertEquals(viewer.getString(R.string.collection_yes), ShadowToast.getTextOfLatestToast());
        assertTrue(MySharedPreference.getBoolean(files[1].getAbsolutePath(), false));
        assertEquals(R.drawable.tool_icon_collect1_sel, collectIcon());
        pager.setCurrentItem(2);
        assertEquals(R.drawable.tool_icon_collect1_nor, collectIcon());
        pager.setCurrentItem(1);
        assertEquals(R.drawable.tool_icon_collect1_sel, collectIcon());

        viewer.finish();
        // A fresh viewer reads the stored state, and a second tap clears it.
        open(at(1));
        assertEquals(R.drawable.tool_icon_collect1_sel, collectIcon());
        viewer.findViewById(R.id.btn_collection).performClick();
        assertEquals(viewer.getString(R.string.collection_no), ShadowToast.getTextOfLatestToast());
        assertFalse(MySharedPreference.getBoolean(files[1].getAbsolutePath(), false));

        // A collection jump shows just the FileUrl file, and deleting that only file closes the
        // viewer.
        open(at(0).putExtra("isCollectionJump", true).putExtra("FileUrl", files[2].getAbsolutePath()));
        assertEquals(1, pager.getAdapter().getCount());
        delete();
        assertTrue(viewer.isFinishing());
        assertFalse(files[2].exists());
    }

    @Test
    public void deleteShowsPreviousFileAndClosesOnEmptyFolder() {
        MySharedPreference.putBoolean(files[2].getAbsolutePath(), true);
        open(at(2));
        viewer.findViewById(R.id.btn_delete).performClick();
        // Cancelling keeps the file.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertTrue(files[2].exists());

        // Deleting the last of three files also clears its collected flag and moves to the new
        // last page, index 1.
        delete();
        assertEquals(viewer.getString(R.string.del_image_sucess), ShadowToast.getTextOfLatestToast());
        assertFalse(files[2].exists());
        assertFalse(MySharedPreference.getBoolean(files[2].getAbsolutePath(), false));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertShown(folder.listFiles()[1]);
        pager.setCurrentItem(0);
        // Deleting at index 0 stays at index 0, now on the following file.
        delete();
        assertEquals(0, pager.getCurrentItem());
        assertShown(folder.listFiles()[0]);
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(viewer.isFinishing());
        // Removing the only remaining file closes the viewer and removes the folder as well.
        delete();
        assertTrue(viewer.isFinishing());
        assertFalse(folder.exists());
    }

    @Test
    public void sharePanelSendsThePicture() throws Exception {
        // Registers an app that accepts image sends so that the panel can offer it.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(wechat);
        pm.addIntentFilterForActivity(wechat, filter);
        open(at(1));
        View panel = viewer.findViewById(R.id.share_layout);
        viewer.findViewById(R.id.btn_share).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView grid = viewer.findViewById(R.id.share_gridview);
        // There are four entries; tapping entry 0 hides the panel and sends to the registered
        // package.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(View.GONE, panel.getVisibility());
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The picture goes as a content uri from this app's file provider, with read permission
        // granted to the receiver.
        assertEquals(FileProvider.getUriForFile(viewer, viewer.getPackageName() + ".fileprovider", files[1]),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        AppLauncher.wait(Duration.ofMillis(50));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(viewer.getString(R.string.share_success)));

        // Entry 2 ends with the failure toast instead.
        grid.performItemClick(null, 2, 2);
        AppLauncher.wait(Duration.ofMillis(50));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(viewer.getString(R.string.share_failed)));
    }
}
