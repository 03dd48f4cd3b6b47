/*
 * Binds each account row to a cover image, a capped picture-count label, the account name and a
 * network icon. Like the other adapters, it holds the caller's list by reference and reports taps
 * to a listener by adapter position. setOnItemClickListener must be called before a row is tapped.
 */
package com.bravotia.gallery.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.model.SocialAccount;

import java.util.ArrayList;

/**
 * One row per SocialAccount. getCover is loaded as the cover and getMediaCount is shown as the picture
 * count.
 */
public class OnlineAlbumAdapter extends RecyclerView.Adapter<OnlineAlbumAdapter.OnlineAlbumViewHolder> {

    private Context context;
    private ArrayList<SocialAccount> items;
    private OnlineAlbumClickListener listener;

    public OnlineAlbumAdapter(Context context, ArrayList<SocialAccount> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(OnlineAlbumViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setOnItemClickListener(OnlineAlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public OnlineAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated against the parent without being attached, so that RecyclerView can
        // attach it itself.
        return new OnlineAlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_online, parent, false));
    }


    public class OnlineAlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;
        private ImageView coverImage;
        private TextView titleText, countText;
        private ImageView typeIcon;

        OnlineAlbumViewHolder(View view) {
            super(view);
            // The whole row is the click target.
            view.setOnClickListener(this);
            this.coverImage = view.findViewById(R.id.iv_cover_online);
            this.titleText = view.findViewById(R.id.ctv_title_online);
            this.countText = view.findViewById(R.id.ctv_display_online);
            this.typeIcon = view.findViewById(R.id.iv_online);
        }

        /**
         * The count label is built by concatenation rather than from a resource, which is the lint
         * warning suppressed here.
         */
        @SuppressLint("SetTextI18n")
        void bind(final int position) {
            // Kept so that onClick reports the position that was last bound.
            this.position = position;
            SocialAccount item = items.get(position);

            Glide.with(context).load(item.getCover()).thumbnail(0.1f).into(coverImage);

            int count = item.getMediaCount();
            String suffix = " Picture";

            // Plural and cap only apply above one. For example, 0 gives "0 Picture", 1 gives "1
            // Picture", 5 gives "5 Pictures" and 2500 gives "1000 Pictures".
            if (count > 1) {
                suffix = suffix + "s";
                if (count > 1000) {
                    count = 1000;
                }
            }

            countText.setText(count + suffix);
            titleText.setText(item.getName());

            // The Facebook icon is the default, so any network other than GOOGLE or INSTAGRAM
            // shows it.
            int iconType = R.drawable.ic_facebook;
            switch (item.getNetwork()) {
                case GOOGLE:
                    iconType = R.drawable.ic_g_photo;
                    break;
                case INSTAGRAM:
                    iconType = R.drawable.ic_instagram;
                    break;
            }

            typeIcon.setImageResource(iconType);
        }

        @Override
        public void onClick(View v) {
            listener.onAlbumClick(position);
        }


    }

    public interface OnlineAlbumClickListener {
        void onAlbumClick(int position);
    }

}
