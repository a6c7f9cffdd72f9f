package unnamed;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;
import bin.mt.ui.FastScrollerListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * A pane of the main window: the adapter of its list view over a listing of entries, with the
 * folder shown (parentPath, ending in "/"), the cursor, the checked mode, the navigation history
 * (parentStack back, backStack forward), the options menu and the file menu of a long press.
 */
public abstract class BaseFileList<T extends ListEntry> extends BaseAdapter
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public final DialogHost host;
    public final FastScrollerListView listView;
    public final boolean isLeft;
    /** The pane's tab id, handed to viewers so their result finds the pane. */
    public final int tabId;
    public T[] entries;
    public String parentPath = "/";
    /** The folder shown, without the trailing "/" (the key of its own sort order). */
    public String currentPath;
    /** The mount record of the folder shown. */
    public ItemInfo navState;
    public boolean selectionMode;
    public int selectedCount;
    public int selectedIndex;
    /** True while the pane is rebuilt from a saved state: views and title are left alone. */
    public boolean restoring;
    /** Set when the pane's tab is closed: results that arrive later are dropped. */
    public boolean closed;
    /** Text put before the subtitle; empty unless a job sets one. */
    public String pendingState = "";
    /** The index of the pane's sort record in ItemPreferences.items. */
    public int sortIndex;
    /** Set by a restore constructor that leaves opening the pane's source to reopen(). */
    public boolean pendingLoad;
    /** The id of the tab this pane replaced (TabManager); closing the pane shows that tab again. */
    public int paneId;
    /** Names to check or mark at the next navigateTo. */
    public final Set<String> selection = new HashSet<>();
    protected final Stack<NavState> parentStack = new Stack<>();
    protected final Stack<NavState> backStack = new Stack<>();
    private final Stack<Integer> positions = new Stack<>();
    private ListState savedState;

    protected BaseFileList(DialogHost host, FastScrollerListView view, boolean isLeft, int id) {
        this.host = host;
        this.listView = view;
        this.isLeft = isLeft;
        this.tabId = id;
        // Main.showPane binds the view when the pane is shown: a pane may be built off the UI
        // thread (an FTP session connects in its constructor) and may fail before it shows.
    }

    /** A pane as getState() left it; the subclass lists the folder, then calls restoreState(). */
    protected BaseFileList(DialogHost host, ListState state) {
        this(host, (FastScrollerListView) host.activity.findViewById(state.isLeft ? R.id.left_pane : R.id.right_pane), state.isLeft, state.tabId);
        parentPath = state.path;
        parentStack.addAll(state.parentStack);
        backStack.addAll(state.backStack);
        savedState = state;
        restoring = true;
    }

    abstract byte getKind();

    /** The folder shown, without its trailing "/". */
    public abstract String getFolderPath();

    public abstract void reload();

    public abstract void refresh();

    public abstract void updateTitle();

    public abstract void goUp();

    public abstract void goForward();

    protected abstract void openPath(String path);

    public abstract void navigateTo(boolean flow, String target, boolean highlight);

    public abstract boolean handleEvent(FileEvent event);

    /** Takes over another pane's folder and listing; a pane that cannot keeps its own. */
    public void copyStateFrom(BaseFileList list) {
    }

    /** Opens the pane's source again: after it was rewritten, or after a restore (pendingLoad). */
    public void reopen() throws IOException {
        pendingLoad = false;
    }

    /** The window is shown again. */
    public void onResume() {
    }

    /** Closes the pane's archive or session; with closeTab the tab it replaced is shown again. */
    public void onClose(boolean closeTab) {
    }

    /** Shows the tab this pane replaced again, keeping this pane open as a tab in its place. */
    public void exitList() {
        host.tabs.exit(this);
    }

    /** A pane built again from the state its getState() gave, by its kind (getKind()). */
    public static BaseFileList restore(DialogHost host, ListState state) throws Exception {
        BaseFileList list;
        if (state.kind == 1) {
            list = new ArchiveBrowser(host, new ArchiveState(state));
        } else if (state.kind == 2) {
            list = new ArchiveFolderPage(host, new ArchiveState(state));
        } else if (state.kind == 3) {
            // Its ConnectTask starts when Main shows it (FtpFileList.loadListing).
            return new FtpFileList(host, state);
        } else {
            return new FolderListing(host, state);
        }
        if (list.pendingLoad) {
            list.reopen();
        }
        return list;
    }

    public abstract void onCreateOptionsMenu(Menu menu);

    public abstract void onOptionsItemSelected(MenuItem item);

    protected abstract void buildActionItems(ActionMenu menu);

    protected abstract void onActionSelected(int actionId);

    public void clearEntries(boolean resetCount) {
        entries = null;
    }

    /** Pins a home-screen shortcut that opens the pane's folder or archive again. */
    public abstract ListShortcut createShortcut();

    /** Lists the folder again in the sort order now chosen. */
    public void applySort() {
        reload();
    }

    public void reloadAfterDelete() {
        reload();
    }

    public String getString(int id, Object... args) {
        return host.getString(id, args);
    }

    /** The pane on the other side of the window. */
    public BaseFileList getOtherPane() {
        Main main = host.activity;
        return isLeft ? main.rightList : main.leftList;
    }

    public ItemInfo getSelectedItem() {
        return navState;
    }

    public void setCurrentPath(String path) {
        parentPath = path.endsWith("/") ? path : path + "/";
        positions.clear();
    }

    public void enterFolder(String name) {
        parentPath = parentPath + name + "/";
    }

    /** Goes to the parent folder; false at the root. */
    public boolean goBack() {
        String path = getFolderPath();
        int slash = path.lastIndexOf('/');
        if (path.equals("/") || slash < 0) {
            return false;
        }
        parentPath = path.substring(0, slash + 1);
        return true;
    }

    public boolean canGoUp() {
        return !parentStack.isEmpty();
    }

    public boolean canGoForward() {
        return !backStack.isEmpty();
    }

    /**
     * Records the place shown: a new place (true) goes on the back history and clears the forward
     * one; otherwise it goes on the forward history.
     */
    public void setNavigating(boolean newPlace) {
        NavState state = new NavState(parentPath, listView.getFirstVisiblePosition());
        if (newPlace) {
            parentStack.push(state);
            backStack.clear();
        } else {
            backStack.push(state);
        }
        host.activity.supportInvalidateOptionsMenu();
    }

    /** Records the place shown on the back history, keeping the forward one. */
    public void saveBackState() {
        parentStack.push(new NavState(parentPath, listView.getFirstVisiblePosition()));
        host.activity.supportInvalidateOptionsMenu();
    }

    /** Remembers the first visible row before a folder is entered. */
    public void savePosition() {
        positions.push(listView.getFirstVisiblePosition());
    }

    /** Scrolls back to the row remembered when the folder now shown was entered. */
    public void restorePosition() {
        listView.setSelection(positions.isEmpty() ? 0 : positions.pop());
    }

    public void loadListing() {
        notifyDataSetChanged();
        updateTitle();
    }

    /** Shows the listing again, from the top when toTop. */
    public void refreshList(boolean toTop) {
        loadListing();
        if (toTop) {
            listView.setSelection(0);
        }
    }

    public void scrollToItem(int index) {
        selectedIndex = index;
        listView.setSelection(index);
    }

    /** Enters or leaves checked mode; either way nothing is checked afterwards. */
    public void setSelectionMode(boolean on) {
        if (entries != null) {
            for (T entry : entries) {
                entry.selected = false;
            }
        }
        selectedCount = 0;
        if (selectionMode != on) {
            selectionMode = on;
            if (entries != null) {
                notifyDataSetChanged();
            }
            host.activity.supportInvalidateOptionsMenu();
        }
    }

    public void toggleEntry(View view, int position) {
        T entry = entries[position];
        entry.selected = !entry.selected;
        selectedCount += entry.selected ? 1 : -1;
        notifyDataSetChanged();
        updateTitle();
    }

    public void selectAll() {
        selectedCount = 0;
        for (T entry : entries) {
            entry.selected = !entry.isHeader();
            if (entry.selected) {
                selectedCount++;
            }
        }
        notifyDataSetChanged();
        updateTitle();
    }

    /** Whether the listing holds an entry that can be checked. */
    public boolean hasSelection() {
        if (entries != null) {
            for (T entry : entries) {
                if (!entry.isHeader()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The back key: leaves selection mode, else goes back in the history. */
    public void onBackPressed() {
        if (selectionMode) {
            clearSelection();
        } else if (canGoUp()) {
            goUp();
        }
    }

    /** Leaves selection mode and shows the listing again. */
    public void clearSelection() {
        setSelectionMode(false);
        loadListing();
    }

    public void clearAndReload() {
        setSelectionMode(false);
        reload();
    }

    /** The checked entries in checked mode, else the entry under the cursor. */
    public List<T> getSelectedEntries() {
        List<T> result = new ArrayList<>();
        if (entries == null) {
            return result;
        }
        if (selectionMode) {
            for (T entry : entries) {
                if (entry.selected) {
                    result.add(entry);
                }
            }
        } else if (selectedIndex < entries.length && !entries[selectedIndex].isHeader()) {
            result.add(entries[selectedIndex]);
        }
        return result;
    }

    /** The pane's state for a restart of the window. */
    public ListState getState() {
        ListState state = new ListState(parentPath, isLeft, tabId, listView.getFirstVisiblePosition(), selectedIndex);
        state.parentStack.addAll(parentStack);
        state.backStack.addAll(backStack);
        state.kind = getKind();
        if (selectionMode) {
            for (T entry : getSelectedEntries()) {
                state.checkedNames.add(entry.name);
            }
        }
        StateWriter writer = new StateWriter();
        saveState(writer);
        if (!writer.values.isEmpty()) {
            state.extra = writer;
        }
        return state;
    }

    /** Writes what a pane of another kind keeps besides; its restore constructor reads it back. */
    protected void saveState(StateWriter writer) {
    }

    /** Applies the state the pane was built from to the fresh listing: checks, cursor, scroll. */
    public void restoreState() {
        ListState state = savedState;
        savedState = null;
        restoring = false;
        if (state == null) {
            return;
        }
        if (!state.checkedNames.isEmpty()) {
            setSelectionMode(true);
            for (T entry : entries) {
                if (state.checkedNames.contains(entry.name)) {
                    entry.selected = true;
                    selectedCount++;
                }
            }
        }
        selectedIndex = state.selectedIndex < entries.length ? state.selectedIndex : 0;
        loadListing();
        listView.setSelection(state.firstVisible);
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.length;
    }

    @Override
    public Object getItem(int position) {
        return entries[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A long press opens the file menu of the entry (or of the checked entries). */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (entries == null || position >= entries.length || entries[position].isHeader()) {
            return false;
        }
        selectedIndex = position;
        // In checked mode the menu's one-entry items act on the (first) checked entry.
        for (int i = 0; selectionMode && i < entries.length; i++) {
            if (entries[i].selected) {
                selectedIndex = i;
                break;
            }
        }
        final ActionMenu menu = new ActionMenu(host);
        buildActionItems(menu);
        host.newDialog().setTitle(selectionMode ? String.valueOf(selectedCount) : entries[position].name)
                .setItems(menu.texts.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int actionId = menu.ids.get(which);
                        if (actionId != -1) {
                            onActionSelected(actionId);
                        }
                    }
                }).show();
        return true;
    }

    /** True while a move waits for its destination (pendingOperation): files do not open meanwhile. */
    public boolean busy;

    /** The move waiting for the user to reach its destination folder; it is asked checkMove() there. */
    public MoveChecker pendingOperation;
}
