package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths a pane holds for pasting into a folder.
 */
public abstract class ClipboardHolder {
    public final List<String> items = new ArrayList<>();
}
