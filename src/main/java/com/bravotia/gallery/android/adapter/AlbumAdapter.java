/*
 * Shows a list of albums as RecyclerView rows built from item_gv_album, where each row shows a
 * cover, the picture count and the name. The list belongs to the caller and is held by reference,
 * so edits show once refresh is called. Each bind sizes the row for the current viewMode, loads
 * the cover through Glide and records the position that later clicks report.
 * setOnItemClickListener must be called before any row is tapped, because the holders call the
 * listener directly.
 */
package com.bravotia.gallery.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.iother.ScreenInfo;
import com.bravotia.gallery.android.model.Album;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private final LayoutInflater inflater;
    private ArrayList<Album> albums;
    private AlbumClickListener listener;

    private Context context;
    /**
     * Starts at -1 unless the constructor passes a mode. Only modes 1 and 2 change the row layout
     * in bind. With any other mode a recycled row keeps the sizes its last bind gave it.
     */
    private int viewMode = -1;

    public AlbumAdapter(Context context, ArrayList<Album> albums, int viewMode) {
        this.context = context;
        this.albums = albums;
        this.inflater = LayoutInflater.from(context);
        this.viewMode = viewMode;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setOnItemClickListener(AlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(inflater.inflate(R.layout.item_gv_album, parent, false));
    }

    /**
     * Rebinds every row, so the new mode's sizes and orientation are applied to rows already on
     * screen.
     */
    public void setViewMode(int mode) {
        this.viewMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Shows changes made to the caller's list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final ImageView coverImage;
        private int position;

        private TextView titleText;
        private TextView countText;
        private LinearLayout playLayout;
        private LinearLayout albumLayout;
        private LinearLayout infoLayout;
        private RelativeLayout albumRoot;

        /**
         * The holder registers itself for both click and long click on the whole row, so a tap
         * anywhere on the row reaches the listener.
         */
        AlbumViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            this.coverImage = itemView.findViewById(R.id.iv_item_album);
            this.titleText = itemView.findViewById(R.id.tv_title_item_album);
            this.countText = itemView.findViewById(R.id.tv_number_item_album);
            this.playLayout = itemView.findViewById(R.id.ll_play);
            this.albumLayout = itemView.findViewById(R.id.ll_album);
            this.albumRoot = itemView.findViewById(R.id.rl_album);
            this.infoLayout = itemView.findViewById(R.id.ll_info);
        }

        void bind(final int position) {
            // Mode 1 lays the cover and info side by side, mode 2 stacks them in a two-column grid
            if (viewMode == 1 || viewMode == 2) {
                LinearLayout.LayoutParams layoutAlbumParams = (LinearLayout.LayoutParams) albumRoot.getLayoutParams();
                LinearLayout.LayoutParams layoutInfoParams = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
                // The dimension resolves to pixels for the current screen density, so later widths
                // are in pixels.
                int margin8dp = (int) context.getResources().getDimension(R.dimen.margin_8);
                int width;
                int orientation;
                int marginLeft;
                int gravity;

                if (viewMode == 1) {
                    // List mode: with a screen 1080 px wide and margin_8 at 24 px, the square
                    // cover is 1080 / 3 - 48 = 312 px.
                    width = ScreenInfo.screenWidth / 3 - margin8dp * 2;
                    marginLeft = margin8dp;
                    orientation = LinearLayout.HORIZONTAL;
                    gravity = Gravity.CENTER_VERTICAL;
                } else {
                    // Grid mode: with the same numbers the cover is 1080 / 2 - 48 = 492 px. The
                    // info block gets no left margin because it sits below the cover.
                    width = ScreenInfo.screenWidth / 2 - margin8dp * 2;
                    marginLeft = 0;
                    orientation = LinearLayout.VERTICAL;
                    gravity = Gravity.CENTER_HORIZONTAL;
                }

                albumLayout.setOrientation(orientation);
                layoutAlbumParams.width = width;
                // Height equals width, so the cover is always square.
                layoutAlbumParams.height = width;
                layoutInfoParams.leftMargin = marginLeft;
                layoutInfoParams.gravity = gravity;
                // In horizontal rows the info block gets width 0. When stacked it spans the full
                // width.
                layoutInfoParams.width = orientation == LinearLayout.HORIZONTAL ? 0 : LinearLayout.LayoutParams.MATCH_PARENT;
            }

            try {
                // The file's modification time keys the cache so a changed cover is reloaded
                Glide.with(context).load(albums.get(position).getThumbnailPath()).thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .signature(new StringSignature(String.valueOf(new File(albums.get(position).getThumbnailPath()).lastModified())))
                        .into(coverImage);
            } catch (Exception e) {
                // If building the cached request throws, the cover is loaded again without a disk
                // cache strategy or signature.
                Glide.with(context).load(albums.get(position).getThumbnailPath()).thumbnail(0.1f).into(coverImage);
            }

            // The play overlay shows only for albums whose selected flag is set.
            playLayout.setVisibility(albums.get(position).isSelected() ? View.VISIBLE : View.GONE);
            // The count is joined to a string because setText with a bare int would treat it as a
            // string resource id.
            countText.setText(albums.get(position).getCount() + "");
            titleText.setText(albums.get(position).getName());
            // Stored so that onClick and onLongClick report the position of the most recent bind.
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemLongClick(position);
            // Returning true consumes the long press, so a normal click is not also delivered.
            return true;
        }

    }

    public interface AlbumClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

}
