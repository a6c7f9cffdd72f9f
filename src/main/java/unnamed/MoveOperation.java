/*
 * Captures the current folder and the selected entries when it is constructed. When checkMove runs
 * later, with the list now showing the destination, it checks the target and starts
 * MoveEntriesTask. It returns false with a message if the destination is the source or lies inside
 * one of the folders being moved.
 */
package unnamed;

import bin.mt.mtza.R;

import java.util.List;

public final class MoveOperation implements MoveChecker {
    public final FtpFileList fileList;

    final String sourceDir;
    final List<FileEntry> entries;

    public MoveOperation(FtpFileList fileList) {
        this.fileList = fileList;
        sourceDir = fileList.currentPath;
        entries = fileList.getSelectedEntries();
    }

    @Override
    public final boolean checkMove() {
        if (sourceDir.equals(fileList.currentPath)) {
            fileList.host.showMessage(R.string.str02ba);
            return false;
        }
        String destinationDir = fileList.currentPath;
        for (FileEntry entry : entries) {
            // The appended slash makes this a folder-prefix test. A path of "/a/b" blocks
            // "/a/b/c/" but not "/a/bc/".
            if (entry.isDirectory() && destinationDir.startsWith(entry.path() + "/")) {
                fileList.host.showMessage(fileList.host.getString(R.string.str01a7, entry.name));
                return false;
            }
        }
        new MoveEntriesTask(this, destinationDir).execute();
        return true;
    }
}
