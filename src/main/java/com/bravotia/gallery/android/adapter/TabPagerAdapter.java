/*
 * Supplies the three tabs of a ViewPager: pictures, albums and online. getItem builds a new
 * fragment each time it is called and keeps it in a field, so the getters return null until the
 * pager has asked for that tab. Tab titles are read from string resources through the application
 * instance.
 */
package com.bravotia.gallery.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bravotia.gallery.android.App;
import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.album.AlbumFragment;
import com.bravotia.gallery.android.album.OnlineFragment;
import com.bravotia.gallery.android.album.PictureFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private PictureFragment pictureFragment;
    private AlbumFragment albumFragment;
    private OnlineFragment onlineFragment;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
     * position. Fragments restored by the manager therefore never pass through here, and the
     * matching field stays null.
     */
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                pictureFragment = new PictureFragment();
                return pictureFragment;
            case 1:
                albumFragment = new AlbumFragment();
                return albumFragment;
            case 2:
                onlineFragment = new OnlineFragment();
                return onlineFragment;
            // Any position outside 0 to 2 yields a new picture fragment, the same as position 0.
            default:
                pictureFragment = new PictureFragment();
                return pictureFragment;
        }
    }

    public AlbumFragment getAlbumFragment() {
        return albumFragment;
    }

    public PictureFragment getPictureFragment() {
        return pictureFragment;
    }

    public OnlineFragment getOnlineFragment() {
        return onlineFragment;
    }

    /**
     * Matches the three cases handled in getItem and getPageTitle.
     */
    public int getCount() {
        return 3;
    }

    /**
     * Keeps the superclass result, which marks pages as unchanged, so notifyDataSetChanged does
     * not recreate the tabs.
     */
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return App.getInstance().getResources().getString(R.string.text_picture);
            case 1:
                return App.getInstance().getResources().getString(R.string.text_album);
            case 2:
                return App.getInstance().getResources().getString(R.string.text_online);
            default:
                return App.getInstance().getResources().getString(R.string.text_picture);
        }
    }

}
