/*
 * Gives a reversed copy of a list and leaves the original in its order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** A reversed copy of list. */
    public static <T> List<T> reverse(List<T> list) {
        // Copying first keeps the caller's list unchanged, since Collections.reverse reorders in
        // place.
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
