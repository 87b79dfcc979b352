/*
 * Base for RecyclerView adapters whose contents are replaced whole through submitList. Each
 * submitted list is queued, and the head of the queue is diffed against the shown items on the
 * diskIO() executor. Back on the mainThread() executor that list becomes the shown list, the
 * changes are dispatched, and processNext() starts the next diff. Lists submitted while a diff
 * runs collapse, so only the newest is diffed. getItem and getItemCount read only the shown list.
 */
package com.m4.watchfaces.miband4.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.AppExecutors;
import com.m4.watchfaces.miband4.utils.CrashLogger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public abstract class DiffListAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    /**
     * The head is the list being diffed and later entries were submitted since then; an empty
     * deque means no diff is running.
     */
    private final ArrayDeque<List<T>> pendingLists = new ArrayDeque<>();
    private final AppExecutors executors = new AppExecutors();

    /**
     * The list the RecyclerView shows; it is replaced only in the main-thread step of
     * diffAndPublish.
     */
    private List<T> items = new ArrayList<>();

    /**
     * Runs in two hops: the diff is computed off the main thread against items as they stand, then
     * the swap and dispatch run on the main thread. The queue head stays in place until
     * processNext() removes it, which keeps submitList from starting a second diff meanwhile.
     */
    private void diffAndPublish(List<T> list) {
        try {
            executors.diskIO().execute(() -> {
                List<T> snapshot = snapshot(list);
                // detectMoves is false, so a moved item is reported as a removal plus an
                // insertion.
                androidx.recyclerview.widget.DiffUtil.DiffResult result = androidx.recyclerview.widget.DiffUtil.calculateDiff(new DiffCallback(items, snapshot), false);
                executors.mainThread().execute(() -> {
                    // items is replaced before dispatchUpdatesTo runs, so getItemCount() already
                    // returns the new size while the result is applied.
                    items = list;
                    result.dispatchUpdatesTo(this);
                    processNext();
                });
            });
        } catch (RejectedExecutionException ignored) {
        }
    }

    /**
     * Returns the same list object, so the diff reads the caller's list directly.
     */
    private List<T> snapshot(List<T> list) {
        return list;
    }

    // Drops the finished list; if more lists were queued meanwhile, only the newest one is diffed.
    private void processNext() {
        // Example: with the queue [A, B, C] when A finishes, A is removed, B is dropped, and only
        // C is diffed and kept as the new head.
        pendingLists.remove();
        if (!pendingLists.isEmpty()) {
            List<T> newList = pendingLists.peekLast();
            pendingLists.clear();
            pendingLists.add(newList);
            diffAndPublish(newList);
        }
    }

    // A wrapper that prevent from - IndexOutOfBounds
    T getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    public List<T> getCurrentList() {
        // Returns the newest submitted list even before it is diffed, so it can differ from what
        // getItemCount() counts.
        return pendingLists.isEmpty() ? items : pendingLists.peekLast();
    }

    /**
     * A list that lands in an empty queue is diffed at once; otherwise it waits for processNext().
     */
    public void submitList(List<T> list) {
        if (list == null) {
            return;
        }

        pendingLists.add(list);
        if (pendingLists.size() == 1) {
            diffAndPublish(list);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class DiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {

        private final List<T> oldList, newList;

        DiffCallback(List<T> oldList, List<T> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public boolean areContentsTheSame(int oldPos, int newPos) {
            try {
                T oldItem = oldList.get(oldPos);
                T newItem = newList.get(newPos);
                // Two items match if they are the same reference, or if both are non-null with
                // equal hashCode(); equals() is not used. A null paired with a non-null item never
                // matches.
                return oldItem == newItem || (oldItem == null ? 0 : 1) == (newItem == null ? 0 : 1) && oldItem.hashCode() == newItem.hashCode();
            } catch (IndexOutOfBoundsException e) {
                CrashLogger.getInstance().log("areContentsTheSame" + e.getMessage());
                return true;
            }
        }

        @Override
        public boolean areItemsTheSame(int oldPos, int newPos) {
            try {
                T oldItem = oldList.get(oldPos);
                T newItem = newList.get(newPos);
                // Same test as areContentsTheSame, so items that hash alike count as the same item.
                return oldItem == newItem || (oldItem == null ? 0 : 1) == (newItem == null ? 0 : 1) && oldItem.hashCode() == newItem.hashCode();
            } catch (IndexOutOfBoundsException e) {
                CrashLogger.getInstance().log("areItemsTheSame" + e.getMessage());
                return true;
            }
        }

        @Override
        public int getNewListSize() {
            // A null list counts as empty.
            return newList == null ? 0 : newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }
    }

}
