package unnamed;

import java.io.File;
import java.util.List;

/**
 * Counts the size, files and folders of a selection (folders with all they hold) for the
 * properties dialog.
 */
final class SelectionSizeThread extends FolderSizeThread {
    private final List<FileEntry> entries;

    SelectionSizeThread(PropertiesAction action, List<FileEntry> entries, SizeUpdateHandler handler) {
        super(action, null, handler);
        this.entries = entries;
    }

    @Override
    public void run() {
        for (FileEntry entry : entries) {
            count(new File(entry.path()), true);
        }
        handler.sendEmptyMessage(1);
    }
}
