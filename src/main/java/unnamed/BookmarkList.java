package unnamed;

import bin.mt.mtza.App;

/**
 * The bookmarked folders (the setting "bookmarks"), as last read; refresh() reads them again after
 * a change, for the bookmarks dialog's rows (DirectoryBrowser.entries) too.
 */
final class BookmarkList {
    static String[] paths = new String[0];

    private BookmarkList() {
    }

    static void refresh() {
        String[] bookmarks = App.preferences.getStringArray("bookmarks");
        paths = bookmarks != null ? bookmarks : new String[0];
        DirectoryBrowser.entries.clear();
        for (String path : paths) {
            DirectoryBrowser.entries.add(new DirEntry(path));
        }
    }
}
