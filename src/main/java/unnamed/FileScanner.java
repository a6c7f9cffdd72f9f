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
 * and then the files, each sorted by name, without hidden entries unless AppConfig.showHiddenFile.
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
        Collections.sort(result, new Comparator<FileEntry>() {
            @Override
            public int compare(FileEntry a, FileEntry b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        if (dir.getParentFile() != null) {
            FileEntry parent = FileEntry.createParentEntry();
            parent.parentDir = dir.getPath();
            result.add(0, parent);
        }
        return result.toArray(new FileEntry[0]);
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
