package unnamed;

import com.reandroid.arsc.pool.TableStringPool;

/**
 * The table's global string pool, read and changed by index.
 */
public final class StringPool {

    private final TableStringPool pool;

    StringPool(TableStringPool pool) {
        this.pool = pool;
    }

    public int size() {
        return pool.size();
    }

    public String getString(int index) {
        return pool.get(index).get();
    }

    public void setString(int index, String text) {
        pool.get(index).set(text);
    }
}
