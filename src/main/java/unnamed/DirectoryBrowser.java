package unnamed;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarked folders (the setting "bookmarks") and the opening of one in the active pane.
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
        if (list != null) {
            list.openPath(entry.path());
        }
    }
}
