// Stand-in for androidx.recyclerview.selection (not served; not the real library).
package androidx.recyclerview.selection;

public final class SelectionPredicates {

    private SelectionPredicates() {
    }

    /** Any key may be selected, one at a time. */
    public static <K> SelectionTracker.SelectionPredicate<K> createSelectSingleAnything() {
        return anything(false);
    }

    /** Any keys may be selected, together (the Builder's default). */
    public static <K> SelectionTracker.SelectionPredicate<K> createSelectAnything() {
        return anything(true);
    }

    private static <K> SelectionTracker.SelectionPredicate<K> anything(boolean multiple) {
        return new SelectionTracker.SelectionPredicate<K>() {
            @Override
            public boolean canSetStateForKey(K key, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSelectMultiple() {
                return multiple;
            }
        };
    }
}
