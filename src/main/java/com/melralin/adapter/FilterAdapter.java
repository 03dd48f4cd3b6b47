/*
 * Shows FilterItem thumbnails and labels in a RecyclerView and marks the cell at selectedPosition
 * as selected. A click reads the holder's current adapter position and compares it with
 * selectedPosition. A different preset becomes the selection and is reported to the listener; the
 * preset already chosen instead asks the listener to show its strength bar. The selection is only
 * a position, so it is not moved when setItems replaces the list.
 */
package com.melralin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.R;
import com.melralin.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/** The preset thumbnails. Tapping another preset selects it; tapping the chosen one again shows its strength bar. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    public interface FilterSelectListener {
        void onFilterSelected(int position, FilterItem filterItem);

        void onSeekbarVisible(int position);
    }

    private final Context context;
    private final FilterSelectListener listener;
    private List<FilterItem> items = new ArrayList<FilterItem>();
    /**
     * Starts at 0, so the first preset counts as chosen before any tap.
     */
    private int selectedPosition;

    public FilterAdapter(Context context, FilterSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Keeps a copy: the caller refills its list while loading. */
    public void setItems(List<FilterItem> items) {
        this.items = new ArrayList<FilterItem>(items);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every cell, so the old cell loses its selected state and the new one gains it.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        FilterItem item = items.get(position);
        holder.image.setImageBitmap(item.getBitmap());
        holder.label.setText(item.getLabel());
        holder.itemView.setSelected(position == selectedPosition);
        // The listener is set again on each bind and reads the position when the click happens, so
        // a recycled holder reports the item it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // With 2 selected: tapping 5 selects 5 and reports items[5]; tapping 2 calls
                // onSeekbarVisible(2).
                if (position != selectedPosition) {
                    setSelectedPosition(position);
                    listener.onFilterSelected(position, items.get(position));
                } else if (position > 0) {
                    listener.onSeekbarVisible(position);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        Holder(View view) {
            super(view);
            // The casts expect item_filter to hold these ids with these view types.
            image = (ImageView) view.findViewById(R.id.imgFilterThumb);
            label = (TextView) view.findViewById(R.id.tvFilterName);
        }
    }
}
