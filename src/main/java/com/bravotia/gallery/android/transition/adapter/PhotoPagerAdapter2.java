package com.bravotia.gallery.android.transition.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bravotia.gallery.android.model.MediaItem;
import com.bravotia.gallery.android.transition.image.ImageLoader;

import java.util.List;

/**
 * Full-screen pages of the Photos tab: a zoomable image per item of the caller's list, whose pan
 * also moves the pager. While sliding is off the pager has no pages, so it shows nothing and takes
 * no touches; it is turned on before the transition enters and off once the exit has ended.
 */
public class PhotoPagerAdapter2 extends RecyclePagerAdapter<RecyclePagerAdapter.ViewHolder> {

    private final ViewPager viewPager;
    private final List<MediaItem> items;
    private final Context context;
    private boolean slideEnabled;

    public PhotoPagerAdapter2(ViewPager viewPager, List<MediaItem> items, Context context) {
        this.viewPager = viewPager;
        this.items = items;
        this.context = context;
    }

    public void setSlideEnabled(boolean slideEnabled) {
        if (this.slideEnabled != slideEnabled) {
            this.slideEnabled = slideEnabled;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return slideEnabled ? items.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container) {
        GestureImageView image = new GestureImageView(context);
        image.getController().enableScrollInViewPager(viewPager);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageLoader.loadImage(items.get(position), viewOf(holder));
    }

    public static GestureImageView viewOf(ViewHolder holder) {
        return (GestureImageView) holder.itemView;
    }
}
