package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a server listing into a pane's rows: drops "." and ".." (and hidden names when hidden
 * files are off), maps the rest to FileEntry, sorts them as the pane's side is set to, and puts
 * the parent row first below the root.
 */
final class EntryFilter {
    private EntryFilter() {
    }

    /** Whether a listed entry is left out of every listing, transfer and delete. */
    static boolean skip(RemoteFile rf) {
        if (rf.name == null || rf.name.length() == 0 || rf.name.equals(".") || rf.name.equals("..")) {
            return true;
        }
        return !AppConfig.showHiddenFile && rf.name.startsWith(".");
    }

    /** Lists the list's working directory on its server. */
    static FileEntry[] apply(FtpFileList list) throws IOException, FtpReplyException {
        List<FileEntry> result = new ArrayList<>();
        for (RemoteFile rf : list.ftpClient.list()) {
            if (skip(rf)) {
                continue;
            }
            FileEntry entry = new FileEntry();
            entry.name = rf.name;
            entry.parentDir = list.currentPath;
            if (rf.type == 2) {
                entry.type = EntryType.FILE_LINK;
                entry.linkTarget = rf.link;
            } else {
                entry.type = rf.type == 1 ? EntryType.FOLDER : EntryType.FILE;
            }
            entry.lastModified = rf.date.getTime();
            entry.dateText = TimeUtils.format(entry.lastModified);
            entry.info = entry.dateText;
            entry.infoText = entry.dateText;
            if (rf.type != 1) {
                entry.size = rf.size;
                entry.mimeType = FileEntry.mimeTypeOf(rf.name);
                entry.openable = true;
            }
            result.add(entry);
        }
        FileScanner.sort(result, list.isLeft, null, entry -> entry.lastModified);
        if (list.currentPath.length() > 1) {
            result.add(0, FileEntry.createParentEntry());
        }
        return result.toArray(new FileEntry[0]);
    }
}
