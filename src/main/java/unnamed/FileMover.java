/*
 * Copies single files between folders for the listing held in session. The Copier comes from
 * CopierFactory and the TransferListener sees progress. moveFile only copies, so deleting the
 * source is up to the caller.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

final class FileMover {
    final FolderListing session;
    private final TransferListener filter;
    final Copier copier;

    FileMover(FolderListing fragment, TransferListener actListener) throws IOException {
        session = fragment;
        filter = actListener;
        copier = CopierFactory.create();
    }

    final File moveFile(File source, File inputFile, boolean autoRename) throws IOException {
        File fileName = null;
        if (autoRename) {
            // With autoRename the target is replaced by a name FileUtils.uniqueName picks from
            // inputFile, and that chosen file is what the method returns.
            fileName = FileUtils.uniqueName(inputFile);
        } else {
            fileName = inputFile;
        }
        if (FileUtils.copyWithFilter(copier, source, fileName, filter)) {
            return fileName;
        } else {
            // A failed copy becomes an IOException carrying FileUtils.lastError().
            throw new IOException(FileUtils.lastError());
        }
    }

    final void moveEntry(TransferItem transferItem, String oldDir) throws IOException {
        // Paths are joined by plain concatenation, so any separator must already be part of
        // parentPath, oldDir or transferItem.path. Directories are only created, never copied.
        if (transferItem.directory) {
            FileUtils.createDirectory(new File(session.parentPath + transferItem.path));
        } else {
            moveFile(new File(oldDir + transferItem.path), new File(session.parentPath + transferItem.path), false);
        }
    }
}
