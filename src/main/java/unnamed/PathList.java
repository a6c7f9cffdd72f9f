package unnamed;

import java.util.ArrayList;

/**
 * A list of paths handed to a viewer, which can drop a range from either end.
 */
public final class PathList<E> extends ArrayList<E> {

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }
}
