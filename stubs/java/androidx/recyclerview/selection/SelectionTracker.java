// Stand-in for androidx.recyclerview.selection (not served; not the real library): a small
// working replacement. A tap on an item's selection hotspot, found through the ItemDetailsLookup,
// selects its key; with a single-select predicate the new key replaces the old one. Observers hear
// of each change, and the adapter is told which positions changed so the rows rebind.
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectionTracker<K> {

    private final RecyclerView recyclerView;
    private final ItemKeyProvider<K> keyProvider;
    private final SelectionPredicate<K> predicate;
    private final Selection<K> selection = new Selection<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    SelectionTracker(RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                     ItemDetailsLookup<K> detailsLookup, SelectionPredicate<K> predicate) {
        this.recyclerView = recyclerView;
        this.keyProvider = keyProvider;
        this.predicate = predicate;
        GestureDetector tapDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
                        if (details != null && details.getSelectionKey() != null
                                && details.inSelectionHotspot(e)) {
                            select(details.getSelectionKey());
                            return true;
                        }
                        return false;
                    }
                });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only watches: the rows still receive the touch.
                tapDetector.onTouchEvent(e);
                return false;
            }
        });
    }

    public void addObserver(SelectionObserver<K> observer) {
        observers.add(observer);
    }

    public boolean hasSelection() {
        return selection.size() > 0;
    }

    public Selection<K> getSelection() {
        return selection;
    }

    public boolean isSelected(K key) {
        return selection.contains(key);
    }

    public boolean select(K key) {
        if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) {
            return false;
        }
        List<K> changed = new ArrayList<>();
        if (!predicate.canSelectMultiple()) {
            changed.addAll(selection.keys);
            selection.keys.clear();
        }
        selection.keys.add(key);
        changed.add(key);
        notifyChanged(changed);
        return true;
    }

    public boolean clearSelection() {
        if (selection.size() == 0) {
            return false;
        }
        List<K> changed = new ArrayList<>(selection.keys);
        selection.keys.clear();
        notifyChanged(changed);
        return true;
    }

    private void notifyChanged(List<K> keys) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            for (K key : keys) {
                int position = keyProvider.getPosition(key);
                if (position >= 0 && position < adapter.getItemCount()) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
        // Only onSelectionChanged is called here. The library also calls onItemStateChanged for
        // each changed key, which this stub's SelectionObserver does not declare.
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onSelectionChanged();
        }
    }

    public static final class Builder<K> {

        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private SelectionPredicate<K> predicate = SelectionPredicates.createSelectAnything();

        /** selectionId and storage would save the selection across restarts; this keeps it in memory. */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            return new SelectionTracker<>(recyclerView, keyProvider, detailsLookup, predicate);
        }
    }

    public abstract static class SelectionObserver<K> {
        public void onSelectionChanged() {
        }
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSelectMultiple();
    }
}
