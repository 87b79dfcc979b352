// Stand-in for androidx.recyclerview.selection (not served; not the real library): finds the
// item under a touch, for SelectionTracker.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

public abstract class ItemDetailsLookup<K> {

    /** The item under the event, or null when there is none. */
    public abstract ItemDetails<K> getItemDetails(MotionEvent e);

    public abstract static class ItemDetails<K> {

        public abstract int getPosition();

        public abstract K getSelectionKey();

        /** This replacement has no drag selection and never asks. */
        public boolean inDragRegion(MotionEvent e) {
            return false;
        }

        /** True where a tap selects the item. */
        public boolean inSelectionHotspot(MotionEvent e) {
            return false;
        }
    }
}
