/*
 * Lists the files under the capture or video directory, searched recursively and newest first. On
 * the picture page each folder is inserted as a heading before its files. load rebuilds mItems on
 * resume unless editing, and whenever the page becomes visible. mSelected holds the checked files
 * and is trimmed to what is still listed. Edit mode, select all and delete come from the host as
 * AlbumEvents for this page; every selection change is posted back as event 2 with the count.
 * Outside edit mode, a tap opens a video in an external player or a picture in
 * JVImageViewActivity.
 */
package com.dratelor.album;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.AlbumEvent;
import com.dratelor.consts.AppConsts;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One album page (0 pictures grouped by folder, 1 videos, 2 collected pictures), newest first.
 * It acts on the AlbumEvents 0, 3 and 4 of its own page and reports its selection with 2 and 5;
 * a delete ends with 6.
 */
public class JVAlbumFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Page 2, collected pictures, has no constant; it takes the else paths in load and
     * onItemClick.
     */
    private static final int PAGE_PICTURE = 0, PAGE_VIDEO = 1;
    private int mPage;
    private boolean mEdit;
    // A directory entry is a folder heading, a file entry a picture or video.
    private final List<File> mItems = new ArrayList<>();
    /**
     * Holds only file entries, never folder headings; File equality compares paths.
     */
    private final Set<File> mSelected = new HashSet<>();
    private FileAdapter mAdapter;

    /**
     * page must be 0, 1 or 2, the pager position; it is also matched against AlbumEvent.getPage.
     */
    public static JVAlbumFragment newInstance(int page) {
        JVAlbumFragment fragment = new JVAlbumFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPage = getArguments().getInt("page");
        View root = inflater.inflate(R.layout.fragment_album_page, container, false);
        ListView list = (ListView) root.findViewById(R.id.album_list);
        list.setEmptyView(root.findViewById(R.id.album_empty));
        mAdapter = new FileAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // Registered for the lifetime of the views; onDestroyView unregisters, so no event reaches
        // a fragment without views.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In edit mode the list is not rebuilt, so the rows and selection stay as the user left
        // them.
        if (!mEdit) {
            load();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; at that point mAdapter is null and load would
        // fail on it.
        if (mAdapter == null) {
            return;
        }
        // Changing the page leaves edit mode; the page shown again lists the files anew.
        if (isVisibleToUser) {
            load();
        } else if (mEdit) {
            setEdit(false);
        }
    }

    private void load() {
        List<File> files = new ArrayList<>();
        // Pages 0 and 2 both read the capture directory; page 2 filters it below.
        collect(new File(mPage == PAGE_VIDEO ? AppConsts.VIDEO_PATH : AppConsts.CAPTURE_PATH), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Passing b before a sorts newest first; Long.compare avoids the overflow a
                // subtraction could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        mItems.clear();
        if (mPage == PAGE_PICTURE) {
            // Folders in the order of their newest picture, each followed by its pictures.
            List<File> folders = new ArrayList<>();
            // Example: files a/1 (newest), b/2, a/3 give folders [a, b] and items a, a/1, a/3, b,
            // b/2.
            for (File f : files) {
                if (!folders.contains(f.getParentFile())) {
                    folders.add(f.getParentFile());
                }
            }
            for (File folder : folders) {
                mItems.add(folder);
                for (File f : files) {
                    if (f.getParentFile().equals(folder)) {
                        mItems.add(f);
                    }
                }
            }
        } else {
            for (File f : files) {
                // A picture counts as collected when a boolean preference keyed by its absolute
                // path is true; a delete removes that key.
                if (mPage == PAGE_VIDEO || MySharedPreference.getBoolean(f.getAbsolutePath(), false)) {
                    mItems.add(f);
                }
            }
        }
        // Drops selected files that are no longer listed, for example ones removed outside the
        // app.
        mSelected.retainAll(mItems);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Depth first. listFiles returns null for a missing or unreadable directory, which adds
     * nothing, so the page shows its empty view.
     */
    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }

    /**
     * Counts file entries only, skipping folder headings; used to decide whether everything is
     * selected.
     */
    private int fileCount() {
        int count = 0;
        for (File f : mItems) {
            if (f.isFile()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Entering or leaving edit mode always clears the selection and posts a count of 0.
     */
    private void setEdit(boolean edit) {
        mEdit = edit;
        mSelected.clear();
        mAdapter.notifyDataSetChanged();
        postCount();
    }

    private void postCount() {
        AlbumEvent event = new AlbumEvent(2);
        event.setSelectedCount(mSelected.size());
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(AlbumEvent event) {
        // Every page receives every event, so each page ignores events meant for the others.
        if (event.getPage() != mPage) {
            return;
        }
        switch (event.getEventTag()) {
        // Event 0: if isSelectAll is true, every file is checked; if false, the selection is
        // cleared.
        case 0:
            mSelected.clear();
            if (event.isSelectAll()) {
                for (File f : mItems) {
                    if (f.isFile()) {
                        mSelected.add(f);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            postCount();
            break;
        case 3:
            // The result of delete is not checked; the collected key is removed either way.
            for (File f : mSelected) {
                f.delete();
                MySharedPreference.remove(f.getAbsolutePath());
            }
            // setEdit clears the selection before load rebuilds the list; event 6 is posted only
            // after the list is current.
            setEdit(false);
            load();
            EventBus.getDefault().post(new AlbumEvent(6));
            break;
        case 4:
            setEdit(event.isEdit());
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = mItems.get(position);
        // Folder headings ignore taps.
        if (file.isDirectory()) {
            return;
        }
        if (mEdit) {
            // remove returns false when the file was not selected, so a tap toggles it.
            if (!mSelected.remove(file)) {
                mSelected.add(file);
            }
            mAdapter.notifyDataSetChanged();
            postCount();
            // The title's left button offers "select all" until every file is selected.
            AlbumEvent event = new AlbumEvent(5);
            // Example: with 3 files, 2 selected posts true (offer select all) and 3 selected posts
            // false.
            event.setSelectAll(mSelected.size() < fileCount());
            EventBus.getDefault().post(event);
        } else if (mPage == PAGE_VIDEO) {
            // FileProvider gives a content URI under the authority package name + ".fileprovider";
            // it throws if the file lies outside that provider's configured paths.
            Uri uri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            // Lets the chosen player read the URI without a storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show(getActivity(), R.string.album_no_player);
            }
        } else {
            File folder = file.getParentFile();
            Intent intent = new Intent(getActivity(), JVImageViewActivity.class);
            intent.putExtra("FolderPath", folder.getAbsolutePath());
            intent.putExtra("FolderName", folder.getName());
            if (mPage == PAGE_PICTURE) {
                // The viewer pages through the folder in listFiles() order.
                intent.putExtra("FileIndex", Arrays.asList(folder.listFiles()).indexOf(file));
            } else {
                // Collected pictures are opened by path rather than by index in a folder.
                intent.putExtra("isCollectionJump", true);
                intent.putExtra("FileUrl", file.getAbsolutePath());
            }
            startActivity(intent);
        }
    }

    /**
     * Two view types keep recycled heading rows from being reused as file rows, and the reverse.
     */
    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // 0 is a heading and 1 a file; both must stay below getViewTypeCount.
            return mItems.get(position).isDirectory() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            File file = mItems.get(position);
            if (file.isDirectory()) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_album_folder, parent, false);
                }
                ((TextView) convertView).setText(file.getName());
                return convertView;
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_album_file, parent, false);
            }
            ImageView thumb = (ImageView) convertView.findViewById(R.id.album_thumb);
            // Binding Glide to the fragment stops loads when the fragment goes away.
            Glide.with(JVAlbumFragment.this).load(file).into(thumb);
            ((TextView) convertView.findViewById(R.id.album_name)).setText(file.getName());
            ((TextView) convertView.findViewById(R.id.album_time)).setText(
                    DateFormat.format("yyyy-MM-dd HH:mm:ss", file.lastModified()));
            CheckBox check = (CheckBox) convertView.findViewById(R.id.album_check);
            // Rebound on every notifyDataSetChanged, so toggling edit mode shows or hides every
            // checkbox at once.
            check.setVisibility(mEdit ? View.VISIBLE : View.GONE);
            check.setChecked(mSelected.contains(file));
            return convertView;
        }
    }
}
