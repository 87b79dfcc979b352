// Stand-in for androidx.recyclerview.selection (not served; not the real library): maps adapter
// positions to selection keys and back.
package androidx.recyclerview.selection;

public abstract class ItemKeyProvider<K> {

    public static final int SCOPE_MAPPED = 0;
    public static final int SCOPE_CACHED = 1;

    /** This replacement looks every key up through getKey / getPosition, whatever the scope. */
    protected ItemKeyProvider(int scope) {
    }

    public abstract K getKey(int position);

    /** The adapter position of the key, or RecyclerView.NO_POSITION. */
    public abstract int getPosition(K key);
}
