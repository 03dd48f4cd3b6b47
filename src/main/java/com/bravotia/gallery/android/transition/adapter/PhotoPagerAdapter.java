/*
 * Supplies a ViewPager with GestureImageView pages that RecyclePagerAdapter recycles, binding each
 * page to the ImageSource at its position through ImageLoader. The page count follows a single
 * flag: setTransitionActive flips it and notifies the pager, so turning it off empties the pager
 * and turning it on gives one page per photo. getPageView lets other code reach a holder's image.
 */
package com.bravotia.gallery.android.transition.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bravotia.gallery.android.model.ImageSource;
import com.bravotia.gallery.android.transition.image.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pages of online photos, each a zoomable image. The pager holds pages only while the
 * grid-to-pager transition is active.
 */
public class PhotoPagerAdapter extends RecyclePagerAdapter<PhotoPagerAdapter.ViewHolder> {

    private final ViewPager viewPager;
    private final ArrayList<ImageSource> photos;
    private final Context context;
    private boolean transitionActive;

    public PhotoPagerAdapter(ViewPager viewPager, ArrayList<ImageSource> photos, Context context) {
        this.viewPager = viewPager;
        this.photos = photos;
        this.context = context;
    }

    public void setTransitionActive(boolean active) {
        // Only a real change of the flag notifies the pager, so repeated calls with the same value
        // leave its pages as they are.
        if (transitionActive != active) {
            transitionActive = active;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // For example, 12 photos give 0 pages until setTransitionActive(true), then 12.
        return transitionActive ? photos.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container) {
        ViewHolder holder = new ViewHolder(new GestureImageView(context));
        // Ties the image's scrolling to this pager, so panning a page and swiping between pages
        // work together.
        holder.image.getController().enableScrollInViewPager(viewPager);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The callback is null, so nothing is told when the load ends.
        ImageLoader.loadFileWithCallback(photos.get(position), holder.image, null);
    }

    public static GestureImageView getPageView(RecyclePagerAdapter.ViewHolder holder) {
        // The cast holds only for holders this adapter created.
        return ((ViewHolder) holder).image;
    }

    public static class ViewHolder extends RecyclePagerAdapter.ViewHolder {

        final GestureImageView image;

        ViewHolder(GestureImageView image) {
            super(image);
            this.image = image;
        }
    }
}
