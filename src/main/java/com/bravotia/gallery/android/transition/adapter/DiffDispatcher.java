package com.bravotia.gallery.android.transition.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Dispatches the differences between two lists to a {@link RecyclerView.Adapter}.
 */

public class DiffDispatcher {

    /**
     * Both item checks use equals on the elements, so T must implement it; a null element in
     * oldList throws.
     */
    public static <T> void dispatchDiff(RecyclerView.Adapter<?> adapter, final List<T> oldList, final List<T> newList) {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                // A null list counts as size 0.
                return oldList == null ? 0 : oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList == null ? 0 : newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Reuses areItemsTheSame, so both checks always give the same answer for any pair of
                // positions.
                return areItemsTheSame(oldItemPosition, newItemPosition);
            }
        }).dispatchUpdatesTo(adapter);
    }
}
