package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.ToLongFunction;

/**
 * Lists a local pane's folder (its parentPath): a ".." row unless at the root, then the folders
 * and then the files, without hidden entries unless AppConfig.showHiddenFile. Both groups follow
 * the sort order the sort dialog chose: the folder's own ("file:" + currentPath), else the pane's
 * side's; 0 name, 1 date (newest first), 2 size (largest first), 3 type (extension), reversed
 * when its flag is set.
 */
public final class FileScanner {

    private FileScanner() {
    }

    public static FileEntry[] scan(BaseFileList<?> list) {
        File dir = new File(list.parentPath);
        List<FileEntry> result = new ArrayList<>();
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (!AppConfig.showHiddenFile && name.startsWith(".")) {
                    continue;
                }
                result.add(read(dir, name));
            }
        }
        sort(result, list.isLeft, "file:" + list.currentPath, entry -> entry.lastModified);
        if (dir.getParentFile() != null) {
            FileEntry parent = FileEntry.createParentEntry();
            parent.parentDir = dir.getPath();
            result.add(0, parent);
        }
        return result.toArray(new FileEntry[0]);
    }

    /**
     * Sorts a pane's rows: folders first, then in the order the sort dialog set for the side, or
     * for the folder under key ("only this folder"; null: none): name, date, size or type.
     */
    static <T extends ListEntry> void sort(List<T> rows, boolean left, String key, final ToLongFunction<T> time) {
        Integer own = key == null ? null : AppConfig.sortOnlyInPath.get(key);
        final int order = own != null ? own % 4 : left ? AppConfig.fileCmpSortLeft : AppConfig.fileCmpSortRight;
        final boolean reverse = own != null ? own >= 4 : left ? AppConfig.fileCmpReverseLeft : AppConfig.fileCmpReverseRight;
        Collections.sort(rows, (a, b) -> {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            int c = 0;
            if (order == 1) {
                c = Long.compare(time.applyAsLong(b), time.applyAsLong(a));
            } else if (order == 2) {
                c = Long.compare(b.size, a.size);
            } else if (order == 3) {
                c = extension(a.name).compareToIgnoreCase(extension(b.name));
            }
            if (c == 0) {
                c = a.name.compareToIgnoreCase(b.name);
            }
            return reverse ? -c : c;
        });
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    private static FileEntry read(File dir, String name) {
        File file = new File(dir, name);
        FileEntry entry = new FileEntry();
        entry.name = name;
        entry.parentDir = dir.getPath();
        boolean directory = file.isDirectory();
        Path path = file.toPath();
        if (Files.isSymbolicLink(path)) {
            entry.type = directory ? EntryType.FOLDER_LINK : EntryType.FILE_LINK;
            try {
                entry.linkTarget = Files.readSymbolicLink(path).toString();
            } catch (IOException e) {
                entry.linkTarget = "";
            }
        } else {
            entry.type = directory ? EntryType.FOLDER : EntryType.FILE;
        }
        entry.lastModified = file.lastModified();
        entry.dateText = TimeUtils.format(entry.lastModified);
        entry.info = entry.dateText;
        entry.infoText = entry.dateText;
        if (!directory) {
            entry.size = file.length();
            entry.mimeType = FileEntry.mimeTypeOf(name);
            entry.openable = file.canRead();
        }
        try {
            PosixFileAttributes attributes = Files.readAttributes(path, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            entry.permissions = PosixFilePermissions.toString(attributes.permissions());
            entry.owner = attributes.owner().getName();
            entry.group = attributes.group().getName();
            entry.infoText = entry.permissions + "  " + entry.dateText;
            entry.monospace = true;
        } catch (IOException | UnsupportedOperationException e) {
            // Permissions stay unknown: the row shows the plain date line.
        }
        return entry;
    }
}
