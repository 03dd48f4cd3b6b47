package com.bravotia.gallery.android.transition.adapter;

import android.support.v7.g.c_2;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Dispatches the differences between two lists to a {@link RecyclerView.a_2}.
 */

public class DiffDispatcher {

    /**
     * Both item checks use equals on the elements, so T must implement it; a null element in
     * oldList throws.
     */
    public static <T> void dispatchDiff(RecyclerView.a_2<?> adapter, final List<T> oldList, final List<T> newList) {
        c_2.a(new c_2.a_2() {
            @Override
            public int a() {
                // A null list counts as size 0.
                return oldList == null ? 0 : oldList.size();
            }

            @Override
            public int b() {
                return newList == null ? 0 : newList.size();
            }

            @Override
            public boolean a(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }

            @Override
            public boolean b(int oldItemPosition, int newItemPosition) {
                // Reuses a(int, int), so both checks always give the same answer for any pair of
                // positions.
                return a(oldItemPosition, newItemPosition);
            }
        }).a(adapter);
    }
}
