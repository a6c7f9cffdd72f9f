package unnamed;

import java.io.Serializable;

/**
 * A place in a pane's navigation history: the folder and the first visible row.
 */
public final class NavState implements Serializable {

    public final String path;
    public final int selection;

    public NavState(String path, int selection) {
        this.path = path;
        this.selection = selection;
    }
}
