package unnamed;

import java.io.File;

/**
 * A bookmarked folder: its name and the folder it lies in.
 */
final class DirEntry {

    final String name;
    private final String parent;

    DirEntry(String path) {
        File file = new File(path);
        name = file.getName().isEmpty() ? path : file.getName();
        parent = file.getParent() == null ? "" : file.getParent();
    }

    /** The bookmarked folder's path. */
    String path() {
        return parent.isEmpty() || parent.equals("/") ? parent + name : parent + "/" + name;
    }
}
