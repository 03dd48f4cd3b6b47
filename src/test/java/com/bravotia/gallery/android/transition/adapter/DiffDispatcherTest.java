/*
 * Checks that DiffDispatcher.dispatchDiff turns the change from an old list to a new one into
 * RecyclerView adapter notifications. A stub adapter carries an observer that writes each
 * notification as a string into events, so the test can compare their order and arguments.
 */
package com.bravotia.gallery.android.transition.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiffDispatcherTest {

    private final List<String> events = new ArrayList<>();

    /**
     * The adapter itself has no items or holders; only the observer's records matter. Moves and
     * changes are recorded too, so any unexpected event shows up in the assert.
     */
    private RecyclerView.Adapter<?> recordingAdapter() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
            public int getItemCount() { return 0; }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { events.add("insert " + start + " " + count); }
            public void onItemRangeRemoved(int start, int count) { events.add("remove " + start + " " + count); }
            public void onItemRangeMoved(int from, int to, int count) { events.add("move " + from + " " + to); }
            public void onItemRangeChanged(int start, int count, Object payload) { events.add("change " + start + " " + count); }
        });
        return adapter;
    }

    @Test
    public void dispatchesRemovalsAndInsertions() {
        // Replaying the events on "a b c d": insert f at 4 gives "a b c d f", insert e at 3 gives
        // "a b c e d f", and remove at 0 gives "b c e d f". Because the higher positions come
        // first, the earlier indexes stay valid.
        DiffDispatcher.dispatchDiff(recordingAdapter(), Arrays.asList("a", "b", "c", "d"), Arrays.asList("b", "c", "e", "d", "f"));
        assertEquals(Arrays.asList("insert 4 1", "insert 3 1", "remove 0 1"), events);
    }

    @Test
    public void nullOldListInsertsEverything() {
        // A null old list counts as empty, so the whole new list arrives as one range insert.
        DiffDispatcher.dispatchDiff(recordingAdapter(), null, Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("insert 0 2"), events);
    }
}
