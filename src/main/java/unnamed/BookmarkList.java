package unnamed;

import bin.mt.mtza.App;

/**
 * The bookmarked folders (the setting "bookmarks"), as last read; refresh() reads them again after
 * a change.
 */
final class BookmarkList {
    static String[] paths = new String[0];

    private BookmarkList() {
    }

    static void refresh() {
        String[] bookmarks = App.preferences.getStringArray("bookmarks");
        paths = bookmarks != null ? bookmarks : new String[0];
    }
}
