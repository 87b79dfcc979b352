/*
 * Lists LanguageInfo entries as radio buttons whose checked state comes from a
 * recyclerview-selection SelectionTracker with Long keys. Each holder receives the tracker set at
 * its creation and owns an ItemDetails object whose key is the adapter position it was last bound
 * at. LanguageKeyProvider finds that details object for a touch, and LongStorageStrategy maps keys
 * to positions one to one. On bind the holder records the position, shows the language name and
 * checks the radio when the tracker has that position selected.
 */
package com.m4.watchfaces.miband4.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.model.album.LanguageInfo;

import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.ItemKeyProvider;

public class LanguageAdapter extends DiffListAdapter<LanguageInfo, RecyclerView.ViewHolder> {

    /**
     * The most recently created holder; clear() unbinds only this one.
     */
    private LanguageViewHolder boundHolder;

    /**
     * Passed to holders in onCreateViewHolder, so it must be set before the list creates any
     * holders.
     */
    private SelectionTracker<Long> selectionTracker;

    public void clear() {
        if (boundHolder != null) {
            boundHolder.unbind();
            boundHolder = null;
        }
    }

    public void setSelectionTracker(SelectionTracker<Long> selectionTracker) {
        this.selectionTracker = selectionTracker;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageInfo item = getItem(position);
        if (item != null && holder instanceof LanguageViewHolder) {
            ((LanguageViewHolder) holder).bind(item, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boundHolder = new LanguageViewHolder(selectionTracker, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
        return boundHolder;
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout root;
        private final RadioButton radio;

        /**
         * Created once per holder and reused; its position is rewritten on every bind, so the
         * selection key follows whichever row the holder shows.
         */
        private final LanguageItemDetails details;
        private final SelectionTracker<Long> tracker;

        LanguageViewHolder(SelectionTracker<Long> tracker, View itemView) {
            super(itemView);
            this.tracker = tracker;
            details = new LanguageItemDetails();
            root = itemView.findViewById(R.id.clAdapterParent);
            radio = itemView.findViewById(R.id.radioBCheckAdapterItem);
        }

        /**
         * Reads the tracker for the holder's current key; it is called from bind, so the radio
         * shows the selection as it was at the last bind.
         */
        private void syncSelection() {
            if (tracker != null && details != null) {
                setChecked(tracker.isSelected(details.getSelectionKey()));
            }
        }

        /**
         * Only removes the root's child views; the tracker and details stay.
         */
        void unbind() {
            if (root != null) {
                root.removeAllViews();
            }
        }

        /**
         * Example: a row bound at position 3 gets key 3L, and its radio is checked if the tracker
         * has 3L selected.
         */
        void bind(LanguageInfo item, int position) {
            if (details != null) {
                details.position = position;
            }
            if (item != null) {
                String languageName = item.languageName;
                if (radio != null) {
                    radio.setText(languageName);
                }
            }

            if (tracker != null) {
                syncSelection();
            }
        }

        ItemDetailsLookup.ItemDetails<Long> getItemDetails() {
            return details;
        }

        public void setChecked(boolean selected) {
            if (radio != null) {
                radio.setChecked(selected);
            }
        }

    }

    /**
     * Serves as the ItemDetailsLookup: it finds the row under the touch point and returns that
     * row's details, or null when the touch is not over a language row.
     */
    public static class LanguageKeyProvider extends ItemDetailsLookup<Long> {

        private final RecyclerView recyclerView;

        public LanguageKeyProvider(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public ItemDetailsLookup.ItemDetails<Long> getItemDetails(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof LanguageViewHolder) {
                    return ((LanguageViewHolder) holder).getItemDetails();
                }
            }
            return null;
        }

    }

    static class LanguageItemDetails extends ItemDetailsLookup.ItemDetails<Long> {

        /**
         * Adapter position of the row, kept as a long so it also serves as the selection key.
         */
        long position;

        @Override
        public int getPosition() {
            return (int) position;
        }

        /**
         * Both hotspot checks return true, so a touch anywhere on the row counts for dragging and
         * for selection.
         */
        @Override
        public boolean inDragRegion(MotionEvent e) {
            return true;
        }

        @Override
        public boolean inSelectionHotspot(MotionEvent e) {
            return true;
        }

        @Override
        public Long getSelectionKey() {
            return position;
        }

    }

    /**
     * Serves as the ItemKeyProvider, where key and position are the same number: position 5 gives
     * key 5L and back again. SCOPE_MAPPED declares that keys exist for every position, not only
     * for bound rows.
     */
    public static class LongStorageStrategy extends ItemKeyProvider<Long> {

        public LongStorageStrategy() {
            super(SCOPE_MAPPED);
        }

        @Override
        public Long getKey(int position) {
            return (long) position;
        }

        @Override
        public int getPosition(Long key) {
            return (int) key.longValue();
        }

    }

}
