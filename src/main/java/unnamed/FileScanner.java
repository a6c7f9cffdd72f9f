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
import java.util.Comparator;
import java.util.List;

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
        Integer own = AppConfig.sortOnlyInPath.get("file:" + list.currentPath);
        final int order = own != null ? own % 4 : list.isLeft ? AppConfig.fileCmpSortLeft : AppConfig.fileCmpSortRight;
        final boolean reverse = own != null ? own >= 4 : list.isLeft ? AppConfig.fileCmpReverseLeft : AppConfig.fileCmpReverseRight;
        Collections.sort(result, new Comparator<FileEntry>() {
            @Override
            public int compare(FileEntry a, FileEntry b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                int c = 0;
                if (order == 1) {
                    c = Long.compare(b.lastModified, a.lastModified);
                } else if (order == 2) {
                    c = Long.compare(b.size, a.size);
                } else if (order == 3) {
                    c = extension(a.name).compareToIgnoreCase(extension(b.name));
                }
                if (c == 0) {
                    c = a.name.compareToIgnoreCase(b.name);
                }
                return reverse ? -c : c;
            }
        });
        if (dir.getParentFile() != null) {
            FileEntry parent = FileEntry.createParentEntry();
            parent.parentDir = dir.getPath();
            result.add(0, parent);
        }
        return result.toArray(new FileEntry[0]);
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
        entry.dateText = FileEntry.formatDate(entry.lastModified);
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
