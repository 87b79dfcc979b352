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

import d.t.d.j0;
import d.t.d.s;
import d.t.d.t;

public class LanguageAdapter extends DiffListAdapter<LanguageInfo, RecyclerView.e0> {

    private LanguageViewHolder boundHolder;

    /**
     * Passed to holders in t(), so it must be set before the list creates any holders.
     */
    private j0<Long> selectionTracker;

    public void clear() {
        if (boundHolder != null) {
            boundHolder.unbind();
            // The tracker is left in place; only the last created holder is unbound.
            boundHolder = null;
        }
    }

    public void setSelectionTracker(j0<Long> selectionTracker) {
        this.selectionTracker = selectionTracker;
    }

    @Override
    public void r(RecyclerView.e0 holder, int position) {
        LanguageInfo item = getItem(position);
        if (item != null && holder instanceof LanguageViewHolder) {
            ((LanguageViewHolder) holder).bind(item, position);
        }
    }

    @Override
    public RecyclerView.e0 t(ViewGroup parent, int viewType) {
        boundHolder = new LanguageViewHolder(selectionTracker, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
        return boundHolder;
    }

    static class LanguageViewHolder extends RecyclerView.e0 {

        private final ConstraintLayout root;
        private final RadioButton radio;

        private final LanguageItemDetails details;
        private final j0<Long> tracker;

        LanguageViewHolder(j0<Long> tracker, View itemView) {
            super(itemView);
            this.tracker = tracker;
            details = new LanguageItemDetails();
            root = itemView.findViewById(R.id.clAdapterParent);
            radio = itemView.findViewById(R.id.radioBCheckAdapterItem);
        }

        private void syncSelection() {
            if (tracker != null && details != null) {
                // The key is the row position, so the checked state follows the row index, not the
                // item.
                setChecked(tracker.m(details.b()));
            }
        }

        void unbind() {
            if (root != null) {
                root.removeAllViews();
            }
        }

        void bind(LanguageInfo item, int position) {
            if (details != null) {
                // Must be set before syncSelection, which reads the key from details.
                details.position = position;
            }
            // A null item leaves the text unchanged, but the position and checked state are still
            // updated.
            if (item != null) {
                String host = item.languageName;
                if (radio != null) {
                    radio.setText(host);
                }
            }

            if (tracker != null) {
                syncSelection();
            }
        }

        s.a<Long> getItemDetails() {
            return details;
        }

        public void setChecked(boolean selected) {
            if (radio != null) {
                radio.setChecked(selected);
            }
        }

    }

    public static class LanguageKeyProvider extends s<Long> {

        private final RecyclerView recyclerView;

        public LanguageKeyProvider(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public s.a<Long> a(MotionEvent e) {
            // Touches outside any row, or on a holder of another type, give null.
            View view = recyclerView.S(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.e0 holder = recyclerView.h0(view);
                if (holder instanceof LanguageViewHolder) {
                    return ((LanguageViewHolder) holder).getItemDetails();
                }
            }
            return null;
        }

    }

    /**
     * The key is the adapter position as a Long, e.g. position 3 gives key 3L; after the list
     * reorders, a stored key points at whatever row now sits at that index.
     */
    static class LanguageItemDetails extends s.a<Long> {

        long position;

        @Override
        public int a() {
            // position only ever holds an int from bind, so the cast loses nothing.
            return (int) position;
        }

        @Override
        public boolean d(MotionEvent e) {
            return true;
        }

        @Override
        public boolean e(MotionEvent e) {
            return true;
        }

        @Override
        public Long b() {
            return position;
        }

    }

    /**
     * Maps keys and positions both ways by plain widening and narrowing, e.g. 3 to 3L and back.
     */
    public static class LongStorageStrategy extends t<Long> {

        public LongStorageStrategy() {
            super(0);
        }

        @Override
        public Long a(int position) {
            return (long) position;
        }

        @Override
        public int b(Long key) {
            // Keys come from int positions, so narrowing is exact; a null key throws on unboxing.
            return (int) key.longValue();
        }

    }

}
