/*
 * Lists one folder level of a ZIP from its flat entry names. Each name below the pane's parentPath
 * is cut at the first "/" after that prefix, giving a file, a stored folder or a deeper path. A
 * deeper path stands for its first folder. The rows are keyed by that first name so each child
 * appears once, then sorted, with ".." put in front.
 */
package unnamed;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the rows of a ZIP pane's current folder: "..", then its folders and files by name. A
 * folder the archive does not store gets a made-up entry named with a trailing "/".
 */
final class EntryLoader {

    private EntryLoader() {
    }

    static ArchiveEntry[] loadEntries(ArchiveBrowser browser) {
        // Strips the leading "/" so the prefix matches ZIP names: parentPath "/a/" gives "a/".
        String dir = browser.parentPath.substring(1);
        Map<String, ArchiveEntry> children = new LinkedHashMap<>();
        for (ArchiveZipEntry zipEntry : browser.archive.entries) {
            String path = zipEntry.getName();
            // Skips names outside this folder, and the entry that is exactly the folder itself.
            if (!path.startsWith(dir) || path.length() == dir.length()) {
                continue;
            }
            String rest = path.substring(dir.length());
            int slash = rest.indexOf('/');
            // A "/" before the end means a deeper path: with dir "a/" and name "a/b/c.txt", rest
            // is "b/c.txt" and the row is folder "b".
            if (slash >= 0 && slash < rest.length() - 1) {
                String name = rest.substring(0, slash);
                // A made-up folder is only created once. A real "b/" entry met later replaces it
                // through put, either way round.
                if (!children.containsKey(name)) {
                    ArchiveZipEntry folder = new ArchiveZipEntry(new ZipArchiveEntry(dir + name + "/"));
                    children.put(name, row(name, folder, EntryKind.UNKNOWN));
                }
            } else if (slash >= 0) {
                String name = rest.substring(0, slash);
                children.put(name, row(name, zipEntry, EntryKind.FOLDER));
            } else {
                children.put(rest, row(rest, zipEntry, EntryKind.FILE));
            }
        }
        List<ArchiveEntry> rows = new ArrayList<>(children.values());
        FileScanner.sort(rows, browser.isLeft, null, row -> row.modifiedTime);
        ArchiveEntry up = new ArchiveEntry();
        up.name = "..";
        up.kind = EntryKind.PARENT;
        // ".." is added even at the archive root, and it stays first because it is inserted after
        // sorting.
        rows.add(0, up);
        return rows.toArray(new ArchiveEntry[0]);
    }

    private static ArchiveEntry row(String name, ArchiveZipEntry zipEntry, EntryKind kind) {
        ArchiveEntry row = new ArchiveEntry();
        row.name = name;
        row.kind = kind;
        row.zipEntry = zipEntry;
        row.size = kind == EntryKind.FILE ? zipEntry.getSize() : 0;
        long time = zipEntry.entry.getTime();
        // A negative time counts as unknown: it becomes 0 and gets an empty date text.
        row.modifiedTime = time < 0 ? 0 : time;
        row.dateText = row.modifiedTime == 0 ? "" : TimeUtils.format(row.modifiedTime);
        row.fullPath = "/" + zipEntry.getName();
        String type = kind == EntryKind.FILE ? FileEntry.mimeTypeOf(name) : null;
        row.mimeType = type != null ? type : "";
        return row;
    }
}
