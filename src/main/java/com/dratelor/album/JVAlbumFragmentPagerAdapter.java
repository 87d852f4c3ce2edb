/*
 * Three fixed pages, each a JVAlbumFragment created with its position as its page number; the
 * titles are read once in the constructor.
 */
package com.dratelor.album;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jovetech.CloudSee.customer.R;

/**
 * Pages of the album tab: captured pictures, videos, collected pictures. The position is the page
 * number that AlbumEvent.setPage carries.
 */
public class JVAlbumFragmentPagerAdapter extends FragmentPagerAdapter {
    private final String[] mTitles;

    public JVAlbumFragmentPagerAdapter(FragmentManager fm, Resources res) {
        super(fm);
        mTitles = new String[]{res.getString(R.string.album_tab_picture),
                res.getString(R.string.album_tab_video), res.getString(R.string.album_tab_collection)};
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter only calls this when no fragment exists yet for the position; the
        // page number travels in the fragment's arguments.
        return JVAlbumFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // The count follows the titles array, so a new page needs a title here and a page number
        // that JVAlbumFragment handles.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
