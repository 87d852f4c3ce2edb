/*
 * Writes picture and video files with fixed modification times under the app's capture and video
 * folders, marks one picture collected, logs in locally and opens the album tab. list finds the
 * page the ViewPager currently shows, so names, tap and the assertions act on the selected tab.
 * Each helper idles the main looper briefly so clicks and page changes settle first. The tests
 * check newest-first order with folder rows, what a tap opens, and edit mode's select, confirm and
 * delete steps.
 */
package com.dratelor.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.dratelor.testutil.AppLauncher;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PhotoFragmentTest {
    private JVMainActivity main;
    private View album;
    private File a1, a2, b1;

    /** A PNG, last modified at the given second. */
    public static File png(File dir, String name, long second, int width) throws Exception {
        // mkdirs lets callers name folders that do not exist yet; the file is a small width-by-4
        // ARGB PNG, and the quality value does not matter for PNG.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setLastModified takes milliseconds, so second 3000 becomes 3,000,000 ms; these times
        // alone set the list order.
        file.setLastModified(second * 1000);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // AppConsts keeps the first test's dir, the file provider must use it too
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConsts.APP_PATH).getParentFile().toPath());
        // Times 1000, 3000 and 5000 give the order devB, b1, devA, a2, a1: the folder with the
        // newest file comes first, and each folder's row precedes its files.
        a1 = png(new File(AppConsts.CAPTURE_PATH, "devA"), "a1.png", 1000, 4);
        a2 = png(new File(AppConsts.CAPTURE_PATH, "devA"), "a2.png", 3000, 4);
        b1 = png(new File(AppConsts.CAPTURE_PATH, "devB"), "b1.png", 5000, 4);
        for (int i = 1; i < 3; i++) {
            // The videos get PNG bytes under .mp4 names, since only names and times are read here;
            // v1 is at 1000s and v2 at 2000s.
            png(new File(AppConsts.VIDEO_PATH), "v" + i + ".mp4", 1000 * i, 4);
        }
        // Marking b1's absolute path is what puts it on the Collected tab.
        MySharedPreference.putBoolean(b1.getAbsolutePath(), true);
        Activity login = AppLauncher.launchPastSplash();
        login.findViewById(R.id.ll_local_login).performClick();
        main = (JVMainActivity) AppLauncher.start(shadowOf(login).getNextStartedActivity());
        main.findViewById(R.id.tab_album).performClick();
        AppLauncher.wait(Duration.ofMillis(100));
        // The fragment is reached through its static instance, so the tab click and the 100ms wait
        // must come first.
        album = JVPhotoFragment.instance.getView();
    }

    private ListView list() {
        AppLauncher.wait(Duration.ofMillis(50));
        Fragment page = JVPhotoFragment.instance.getChildFragmentManager().getFragments().stream()
                .filter(Fragment::getUserVisibleHint).findFirst().get();
        return page.getView().findViewById(R.id.album_list);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListView list = list();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are File objects, folder rows included, so the names read like devA or a2.png.
            names.add(((File) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private void tap(int position) {
        // The view argument is null and the position doubles as the id; positions count folder
        // rows, so in the first list 1 is b1 and 4 is a1.
        list().performItemClick(null, position, position);
        AppLauncher.wait(Duration.ofMillis(50));
    }

    private void tab(int index) {
        // The tabs view's first child holds one view per tab: 0 is Pictures, 1 Videos, 2
        // Collected.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) album.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        AppLauncher.wait(Duration.ofMillis(100));
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListFilesNewestFirstAndOpenThem() {
        assertTrue(AppLauncher.visibleTexts(main).containsAll(List.of("Album", "Pictures", "Videos", "Collected")));
        assertEquals(List.of("devB", "b1.png", "devA", "a2.png", "a1.png"), names());
        // Position 3 is a2.png; the viewer gets its folder and an index into that folder's
        // listFiles(), not into the sorted list.
        tap(3);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dratelor.album.JVImageViewActivity", viewer.getComponent().getClassName());
        assertEquals(a2.getParent(), viewer.getStringExtra("FolderPath"));
        assertEquals(a2, a2.getParentFile().listFiles()[viewer.getIntExtra("FileIndex", -1)]);

        tab(1);
        assertEquals(List.of("v2.mp4", "v1.mp4"), names());
        tap(1);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        // The intent carries a content URI ending in the video folder's name and the file name.
        assertTrue(video.getData().toString().endsWith("/video/v1.mp4"));

        tab(2);
        assertEquals(List.of("b1.png"), names());
        tap(0);
        viewer = shadowOf(main).getNextStartedActivity();
        assertTrue(viewer.getBooleanExtra("isCollectionJump", false));
        assertEquals(b1.getAbsolutePath(), viewer.getStringExtra("FileUrl"));
        assertTrue(b1.delete());
        // Once b1 is gone, a tap still starts an activity, but it is already finishing as soon as
        // it starts.
        tap(0);
        assertTrue(AppLauncher.start(shadowOf(main).getNextStartedActivity()).isFinishing());
    }

    @Test
    public void editModeSelectsAndDeletesFiles() {
        View edit = album.findViewById(R.id.right_btn);
        View all = album.findViewById(R.id.left_btn);
        edit.performClick();
        assertTrue(shown(R.id.bottom_layout_delete));
        assertEquals("Select all", text(album, R.id.topbar_left_text));
        main.findViewById(R.id.operate_delete).performClick();
        // Deleting with nothing selected only toasts; the confirmation layout stays hidden.
        assertEquals("Select the files to delete", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.bottom_layout_delete_cancel));

        tap(1);
        tap(4);
        assertEquals("Delete 2 file(s)", text(main.getWindow().getDecorView(), R.id.operate_head));
        all.performClick();
        AppLauncher.wait(Duration.ofMillis(50));
        // Select all counts three, not five, because folder rows are not files; a second click
        // selects none.
        assertEquals("Delete 3 file(s)", text(main.getWindow().getDecorView(), R.id.operate_head));
        assertEquals("Select none", text(album, R.id.topbar_left_text));
        all.performClick();
        AppLauncher.wait(Duration.ofMillis(50));
        assertEquals("Delete 0 file(s)", text(main.getWindow().getDecorView(), R.id.operate_head));
        tap(1);
        tap(4);
        ViewPager pager = album.findViewById(R.id.pager);
        pager.beginFakeDrag();
        // A 10px drag is too short to turn the page, and the selection survives it, as the delete
        // below still removes b1 and a1.
        pager.fakeDragBy(-10);
        pager.endFakeDrag();
        AppLauncher.wait(Duration.ofMillis(500));
        main.findViewById(R.id.operate_delete).performClick();
        // The first delete click only asks: operate_foot cancels back to the delete bar, and
        // operate_head confirms.
        assertTrue(shown(R.id.bottom_layout_delete_cancel));
        main.findViewById(R.id.operate_foot).performClick();
        assertFalse(shown(R.id.bottom_layout_delete_cancel));
        assertTrue(shown(R.id.bottom_layout_delete));
        main.findViewById(R.id.operate_delete).performClick();
        main.findViewById(R.id.operate_head).performClick();
        AppLauncher.wait(Duration.ofMillis(50));
        assertFalse(b1.exists() || a1.exists());
        assertTrue(a2.exists());
        // Deleting b1 also clears its collected flag, the now empty devB folder leaves the list,
        // and both bottom bars hide.
        assertFalse(MySharedPreference.getBoolean(b1.getAbsolutePath(), false));
        assertEquals(List.of("devA", "a2.png"), names());
        assertFalse(shown(R.id.bottom_layout_delete) || shown(R.id.bottom_layout_delete_cancel));

        edit.performClick();
        assertEquals("Finish", text(album, R.id.topbar_right_text));
        edit.performClick();
        assertFalse(shown(R.id.bottom_layout_delete));
        edit.performClick();
        // Switching to Videos leaves edit mode and hides the select-all button, so back on
        // Pictures a tap opens the viewer again.
        tab(1);
        assertFalse(shown(R.id.bottom_layout_delete));
        assertEquals(View.INVISIBLE, all.getVisibility());
        tab(0);
        tap(1);
        assertNotNull(shadowOf(main).getNextStartedActivity().getStringExtra("FolderPath"));
    }
}
