/*
 * Shows online images in a grid of square cells, each a third of the screen wide, with a selection
 * mode that marks cells using a boolean array indexed by adapter position. In selection mode a tap
 * toggles that cell's flag and animates its cover. Either way the tap is passed on to the
 * listener. A long click clears every flag and selects only the pressed cell. selectedPosition
 * names one cell whose inset padding is applied after a 150 ms delay on its next bind, so that the
 * scale animation can play first. The delay runs on a background thread that posts to a Handler.
 */
package com.bravotia.gallery.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bravotia.gallery.android.App;
import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.iother.ScreenInfo;
import com.bravotia.gallery.android.model.ImageSource;

import java.util.ArrayList;

public class OnlineItemAdapter extends RecyclerView.Adapter<OnlineItemAdapter.OnlineItemViewHolder> {

    private final LayoutInflater inflater;
    private ArrayList<ImageSource> items;
    private OnlineItemClickListener listener;

    private boolean selectionMode;
    private int[] selectedPositions;
    /**
     * Recreated at the current item count when the adapter is built, when selection mode is
     * switched off and on every long click.
     */
    private boolean[] selected;
    private Context context;
    /**
     * -1 means no cell is waiting for its delayed padding. setSelectedPosition sets it, and bind
     * uses it once and then resets it.
     */
    private int selectedPosition = -1;

    private Animation scaleInAnimation, scaleOutAnimation;

    public OnlineItemAdapter(Context context, ArrayList<ImageSource> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.selected = new boolean[getItemCount()];

        // Loaded once and shared by every holder.
        scaleInAnimation = AnimationUtils.loadAnimation(App.getInstance(), R.anim.scale_in);
        scaleOutAnimation = AnimationUtils.loadAnimation(App.getInstance(), R.anim.scale_out);
    }

    /**
     * Returns the cover view of an OnlineItemViewHolder, or null for any other holder type.
     */
    public static ImageView getCoverImage(RecyclerView.ViewHolder holder) {
        return holder instanceof OnlineItemViewHolder ? ((OnlineItemViewHolder) holder).coverImage : null;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(OnlineItemViewHolder holder, int position) {
        holder.bind(position, this.selectionMode);
    }

    public void setOnItemClickListener(OnlineItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Switching the mode off drops all selections. Switching it on keeps the current flags. In
     * both cases every cell is rebound to show or hide the check overlay.
     */
    public void setSelectionMode(boolean enable) {
        this.selectionMode = enable;
        if (!this.selectionMode)
            this.selected = new boolean[getItemCount()];
        notifyDataSetChanged();
    }

    public void setSelectedPositions(int[] selectedpositions) {
        this.selectedPositions = selectedpositions;
    }


    public class OnlineItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private RelativeLayout checkLayout;
        private RelativeLayout playLayout;
        private ImageView checkIcon;
        private ImageView animatedImage;
        /**
         * Built on the thread that creates the holder, which for RecyclerView is the main thread,
         * so handleMessage may touch views. It stops the running animation and insets the image by
         * a tenth of the cell, for example 36 px on a 360 px cell.
         */
        private Handler animHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                animatedImage.clearAnimation();
                animatedImage.setPadding(itemSize / 10, itemSize / 10, itemSize / 10, itemSize / 10);
                return true;
            }
        });

        private int position;
        private final ImageView coverImage;
        private CardView checkCard;

        private boolean checkable;
        private int itemSize;

        OnlineItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

            // For example, on a 1080 px wide screen each cell is 360 px.
            itemSize = ScreenInfo.screenWidth / 3;

            // Width and height are both set, so every cell is square.
            layoutParams.height = layoutParams.width = (itemSize);
            itemView.setLayoutParams(layoutParams);

            coverImage = itemView.findViewById(R.id.iv_photo_online);
            checkIcon = itemView.findViewById(R.id.iv_check_1);
            playLayout = itemView.findViewById(R.id.ll_play);
            checkLayout = itemView.findViewById(R.id.rl_check);
            checkCard = itemView.findViewById(R.id.cv_check);
        }

        /**
         * enabled is the adapter's selection mode. It decides whether the check overlay and
         * padding are shown.
         */
        void bind(final int position, boolean enabled) {
            this.checkable = enabled;

            Glide.with(context).load(items.get(position).getImageUrl()).thumbnail(0.1f).into(coverImage);
            playLayout.setVisibility(View.GONE);

            if (enabled) {
                checkLayout.setVisibility(View.VISIBLE);

                if (selected[position]) {
                    checkCard.setVisibility(View.VISIBLE);
                    // Selected cells other than the one just tapped get their inset padding at
                    // once.
                    if (!(selectedPosition == position)) {
                        coverImage.setPadding(itemSize / 10, itemSize / 10, itemSize / 10, itemSize / 10);
                    } else {
                        // Shrink the just-selected image after a short delay so its scale animation can play
                        animatedImage = coverImage;
                        // The worker only sleeps for 150 ms and then posts a message. The view
                        // changes are made by animHandler on its own thread.
                        Thread t = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                animHandler.sendMessage(new Message());
                            }
                        });
                        t.start();
                        // Cleared so that later binds of this cell apply padding immediately.
                        selectedPosition = -1;
                    }
                    checkIcon.setVisibility(View.GONE);
                } else {
                    checkCard.setVisibility(View.GONE);
                    checkIcon.setVisibility(View.VISIBLE);
                    coverImage.setPadding(0, 0, 0, 0);
                }

            } else {
                // Outside selection mode the check overlay is hidden and the cover fills the cell.
                checkLayout.setVisibility(View.GONE);
                coverImage.setPadding(0, 0, 0, 0);
                selectedPosition = -1;
            }

            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Flags toggle only in selection mode. The listener is called whether or not the mode
            // is on.
            if (this.checkable) {
                selected[position] = !selected[position];
                if (selected[position]) {
                    checkCard.setVisibility(View.VISIBLE);
                    coverImage.startAnimation(scaleInAnimation);
                    checkIcon.setVisibility(View.GONE);
                } else {
                    checkCard.setVisibility(View.GONE);
                    coverImage.startAnimation(scaleOutAnimation);
                    checkIcon.setVisibility(View.VISIBLE);
                }
            }
            listener.onItemClick(position);
        }


        @Override
        public boolean onLongClick(View v) {
            // A fresh array clears every earlier selection, so the pressed cell becomes the only
            // selected one.
            selected = new boolean[getItemCount()];
            selected[position] = !selected[position];
            if (selected[position]) {
                checkCard.setVisibility(View.VISIBLE);
                coverImage.startAnimation(scaleInAnimation);
                checkIcon.setVisibility(View.GONE);
            } else {
                checkCard.setVisibility(View.GONE);
                checkIcon.setVisibility(View.VISIBLE);
            }
            // Called after the flags change, so the listener sees the new selection.
            listener.onItemLongClick(position);
            return true;
        }

    }

    public interface OnlineItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }


    /**
     * Cells come from item_gv_item_album_online, and the holder then resizes each one to a square.
     */
    public OnlineItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineItemViewHolder(this.inflater.inflate(R.layout.item_gv_item_album_online, parent, false));
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Marks the position whose padding bind should delay. It takes effect on the next rebind of
     * that cell.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }



}
