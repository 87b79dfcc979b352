// Stand-in for androidx.recyclerview.selection (not served; not the real library): names the key
// type; this replacement keeps the selection in memory only.
package androidx.recyclerview.selection;

public class StorageStrategy<K> {

    private StorageStrategy() {
    }

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<>();
    }
}
