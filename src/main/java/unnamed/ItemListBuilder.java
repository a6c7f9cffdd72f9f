package unnamed;

import java.util.ArrayList;
import java.util.Collections;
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
        String dir = page.parentPath.substring(1);
        Map<String, ListItem> children = new LinkedHashMap<>();
        for (RarEntry entry : page.archiveReader.entries) {
            if (!entry.path.startsWith(dir) || entry.path.length() == dir.length()) {
                continue;
            }
            String rest = entry.path.substring(dir.length());
            int slash = rest.indexOf('/');
            if (slash >= 0) {
                String name = rest.substring(0, slash);
                if (!children.containsKey(name)) {
                    children.put(name, item(name, new RarEntry(dir + name), EntryKind.UNKNOWN));
                }
            } else {
                children.put(rest, item(rest, entry, entry.isDirectory() ? EntryKind.FOLDER : EntryKind.FILE));
            }
        }
        List<ListItem> rows = new ArrayList<>(children.values());
        // Folders first, then in the order the side's sort dialog set (name, date, size, type).
        final int order = page.isLeft ? AppConfig.fileCmpSortLeft : AppConfig.fileCmpSortRight;
        final boolean reverse = page.isLeft ? AppConfig.fileCmpReverseLeft : AppConfig.fileCmpReverseRight;
        Collections.sort(rows, (a, b) -> {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            int c = order == 1 ? Long.compare(b.modifiedTime, a.modifiedTime) : order == 2 ? Long.compare(b.size, a.size)
                    : order == 3 ? type(a.name).compareToIgnoreCase(type(b.name)) : 0;
            c = c != 0 ? c : a.name.compareToIgnoreCase(b.name);
            return reverse ? -c : c;
        });
        ListItem up = new ListItem();
        up.name = "..";
        up.kind = EntryKind.PARENT;
        rows.add(0, up);
        return rows.toArray(new ListItem[0]);
    }

    private static String type(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static ListItem item(String name, RarEntry entry, EntryKind kind) {
        ListItem item = new ListItem();
        item.name = name;
        item.kind = kind;
        item.archiveEntry = entry;
        item.size = entry.size();
        item.modifiedTime = entry.modifiedTime();
        item.detail = item.modifiedTime == 0 ? "" : FileEntry.formatDate(item.modifiedTime);
        item.info = "/" + entry.path;
        String type = kind == EntryKind.FILE ? FileEntry.mimeTypeOf(name) : null;
        item.mimeType = type != null ? type : "";
        return item;
    }
}
