package unnamed;

import java.util.List;

/**
 * The checked dex files of a pane that are to be merged into one, and the pane the new file goes
 * into.
 */
final class MergeContext {
    final BaseFileList<FileEntry> listing;
    final List<FileEntry> entries;

    MergeContext(BaseFileList<FileEntry> listing, List<FileEntry> entries) {
        this.listing = listing;
        this.entries = entries;
    }

    /** Whether the pane already shows an entry of this name, in any letter case. */
    boolean nameExists(String name) {
        for (FileEntry entry : listing.entries) {
            if (!entry.isHeader() && entry.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
