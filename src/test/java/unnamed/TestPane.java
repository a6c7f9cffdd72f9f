package unnamed;

import android.view.*;
import android.widget.AdapterView;

import bin.mt.mtza.Main;
import bin.mt.ui.FastScrollerListView;

import java.io.File;
import java.util.*;

/**
 * A pane over one folder for the tests, standing where the file manager's FolderListing stands
 * (not in the build yet): lists the folder's files, checks them all, and on navigateTo rescans and
 * keeps the names it was asked to mark.
 */
final class TestPane extends BaseFileList<FileEntry> {
    final File dir;
    final Set<String> marked = new HashSet<>();
    int navigations;
    String opened;

    TestPane(Main main, File dir) {
        super(main.host, new FastScrollerListView(main, null), true, 0);
        this.dir = dir;
        currentPath = dir.getPath();
        selectionMode = true;
        scan();
    }

    void scan() {
        List<FileEntry> list = new ArrayList<>();
        for (File file : dir.listFiles()) {
            FileEntry entry = new FileEntry();
            entry.name = file.getName();
            entry.parentDir = dir.getPath();
            entry.type = file.isDirectory() ? EntryType.FOLDER : EntryType.FILE;
            entry.mimeType = FileEntry.mimeTypeOf(entry.name);
            entry.selected = true;
            list.add(entry);
        }
        entries = list.toArray(new FileEntry[0]);
    }

    @Override
    public void navigateTo(boolean flow, String target, boolean highlight) {
        navigations++;
        marked.addAll(selection);
        selection.clear();
        scan();
    }

    @Override byte getSortMode() { return 0; }
    @Override public String getPath2() { return dir.getPath(); }
    @Override public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
    @Override public void reload() { }
    @Override public void refresh() { }
    @Override public void updateTitle() { }
    @Override public void goUp() { }
    @Override public void goForward() { }
    @Override protected void openPath(String path) { opened = path; }
    @Override public boolean handleEvent(FileEvent event) { return false; }
    @Override public void onCreateOptionsMenu(Menu menu) { }
    @Override public void onOptionsItemSelected(MenuItem item) { }
    @Override protected void buildActionItems(ActionMenu menu) { }
    @Override protected void onActionSelected(int actionId) { }
}
