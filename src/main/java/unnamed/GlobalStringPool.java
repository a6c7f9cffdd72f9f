/*
 * Wraps a StringPool2 read from the DataReader and keeps each string the first time getString asks
 * for it. The array is sized to the pool on the first call, and the method is synchronized so
 * concurrent callers share one array.
 */
package unnamed;

import java.io.IOException;

/**
 * A string pool whose strings are kept once read (cache, dropped by clearCaches).
 */
public final class GlobalStringPool extends StringPoolBase {

    private final StringPool2 pool;
    String[] cache;

    GlobalStringPool(DataReader reader) throws IOException {
        pool = new StringPool2(reader);
    }

    @Override
    public synchronized String getString(int index) {
        if (cache == null) {
            cache = new String[pool.size()];
        }
        // An index outside 0 to size-1 returns null instead of throwing.
        if (index < 0 || index >= cache.length) {
            return null;
        }
        if (cache[index] == null) {
            cache[index] = pool.getString(index);
        }
        return cache[index];
    }
}
