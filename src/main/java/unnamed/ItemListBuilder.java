/*
 * Walks every archive entry once and keeps those under the pane's folder in a map keyed by the
 * first name below it, so each child appears only once; the rows are then sorted and the ".." row
 * is put in front.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the rows of a RAR pane's current folder: "..", then its folders and files by name.
 * A folder the archive does not store itself is made up from the paths below it.
 */
final class ItemListBuilder {

    private ItemListBuilder() {
    }

    static ListItem[] build(ArchiveFolderPage page) {
        // Drops the leading slash: parentPath "/a/" gives "a/", and "/" gives "", which every
        // entry starts with.
        String dir = page.parentPath.substring(1);
        Map<String, ListItem> children = new LinkedHashMap<>();
        for (RarEntry entry : page.archiveReader.entries) {
            // Skips entries outside the folder and the folder's own entry.
            if (!entry.path.startsWith(dir) || entry.path.length() == dir.length()) {
                continue;
            }
            String rest = entry.path.substring(dir.length());
            int slash = rest.indexOf('/');
            // A deeper path yields only its first segment: "a/x/y.txt" under "a/" gives a
            // placeholder folder x with path "a/x".
            if (slash >= 0) {
                String name = rest.substring(0, slash);
                if (!children.containsKey(name)) {
                    children.put(name, item(name, new RarEntry(dir + name), EntryKind.UNKNOWN));
                }
            } else {
                // put replaces any placeholder of the same name with the stored entry.
                children.put(rest, item(rest, entry, entry.isDirectory() ? EntryKind.FOLDER : EntryKind.FILE));
            }
        }
        List<ListItem> rows = new ArrayList<>(children.values());
        FileScanner.sort(rows, page.isLeft, null, item -> item.modifiedTime);
        ListItem up = new ListItem();
        up.name = "..";
        up.kind = EntryKind.PARENT;
        // It is added after sorting, so ".." is always the first row.
        rows.add(0, up);
        return rows.toArray(new ListItem[0]);
    }

    private static ListItem item(String name, RarEntry entry, EntryKind kind) {
        ListItem item = new ListItem();
        item.name = name;
        item.kind = kind;
        item.archiveEntry = entry;
        item.size = entry.size();
        item.modifiedTime = entry.modifiedTime();
        item.detail = item.modifiedTime == 0 ? "" : TimeUtils.format(item.modifiedTime);
        item.info = "/" + entry.path;
        String type = kind == EntryKind.FILE ? FileEntry.mimeTypeOf(name) : null;
        item.mimeType = type != null ? type : "";
        return item;
    }
}
