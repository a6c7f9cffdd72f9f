package unnamed;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarked folders and files (the setting "bookmarks") and the opening of one in the active pane.
 */
final class DirectoryBrowser {

    static final List<DirEntry> entries = new ArrayList<>();

    static {
        String[] paths = App.preferences.getStringArray("bookmarks");
        if (paths != null) {
            for (String path : paths) {
                entries.add(new DirEntry(path));
            }
        }
    }

    private DirectoryBrowser() {
    }

    static void open(DialogHost host, DirEntry entry) {
        BaseFileList list = Main.leftActive ? host.activity.leftList : host.activity.rightList;
        File file = new File(entry.path());
        if (list != null && file.isFile()) {
            // A bookmarked file: its folder opens with the file marked.
            list.selection.add(file.getName());
            list.navigateTo(true, file.getParent(), false);
        } else if (list != null) {
            list.openPath(entry.path());
        }
    }
}
