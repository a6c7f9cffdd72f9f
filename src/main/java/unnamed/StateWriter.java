package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The values a pane of another kind keeps over a restart besides its ListState, in the order it
 * writes them; they travel as the state's extra and its restore constructor reads them back.
 */
public final class StateWriter implements Serializable {
    final ArrayList<Serializable> values = new ArrayList<>();

    public void put(boolean value) {
        values.add(value);
    }

    public void put(String value) {
        values.add(value);
    }

    public void putLong(long value) {
        values.add(value);
    }
}
