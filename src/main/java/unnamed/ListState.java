package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a pane keeps over a restart of the window: its folder and side, its tab id, the scroll
 * position and cursor, both navigation histories and the names checked.
 */
public class ListState implements Serializable {

    public final String path;
    public final boolean isLeft;
    public final int tabId;
    public final int firstVisible;
    public final int selectedIndex;
    public final ArrayList<NavState> parentStack = new ArrayList<>();
    public final ArrayList<NavState> backStack = new ArrayList<>();
    public final ArrayList<String> checkedNames = new ArrayList<>();
    /** The kind of pane (BaseFileList.getKind()): 0 folder, 1 ZIP, 2 read-only archive, 3 FTP. */
    public byte kind;

    public ListState(String path, boolean isLeft, int id, int firstVisible, int selectedIndex) {
        this.path = path;
        this.isLeft = isLeft;
        this.tabId = id;
        this.firstVisible = firstVisible;
        this.selectedIndex = selectedIndex;
    }

    /** What a pane of another kind keeps besides (an FTP pane: its server settings). */
    public Serializable extra;
}
