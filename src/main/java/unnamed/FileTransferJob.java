/*
 * Moves entries from the source listing's folder to the destination's. transferFile handles one
 * relative path and recurses into directories. It first tries a rename, then, when both items
 * share a device, a copy followed by deletion, and for files finally FileMover's copy. doneCount,
 * totalCount and copiedKib feed the handler's messages 0, 1 and 2. controller, conflictPolicy and
 * fileMover must be set before transferFile runs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.File;
import java.io.IOException;

@SuppressLint("HandlerLeak")
public final class FileTransferJob {
    public final FolderListing source;
    public final FolderListing destination;
    /**
     * May be null; the copy-then-delete shortcut is tried only when both items are present and
     * their device strings are equal.
     */
    public ItemInfo sourceEntry;
    public ItemInfo targetEntry;
    CopyRequest conflictPolicy;
    FileMover fileMover;
    int copiedKib;
    TransferController controller;
    final Handler handler = new TransferHandler(this);
    TransferListener listener = new TransferListenerImpl(this);
    int doneCount;
    int totalCount;

    public FileTransferJob(FolderListing sourceListing, FolderListing targetListing) {
        source = sourceListing;
        destination = targetListing;
    }

    /**
     * Returns the last path part without its final character. "/a/b/" finds the slash at index 2
     * and gives "b", "x/" has no earlier slash and gives "x", and a one-character path such as "/"
     * comes back unchanged.
     */
    static String getBaseName(String path) {
        if (path.length() == 1) {
            return path;
        }

        int lastSlash = path.lastIndexOf('/', path.length() - 2);

        if (lastSlash != -1) {
            return path.substring(lastSlash + 1, path.length() - 1);
        } else {
            return path.substring(0, path.length() - 1);
        }
    }
    
    final String transferFile(String oldDir, boolean mDir) throws IOException {
        if (controller.cancelled) {
            return null;
        }

        handler.sendMessage(handler.obtainMessage(0, oldDir));
        File source2 = new File(source.parentPath + oldDir);

        if (mDir) {
            String top = destination.parentPath;
            // Refuses to move a folder into itself or its own subfolder: source /sd/a with
            // destination /sd/a/b throws. The added "/" keeps /sd/ab from matching.
            if (top.startsWith(source2.getPath() + "/")) {
                throw new IOException(source.host.getString(R.string.str01a7, source2.getPath()));
            }
        }

        File dest = new File(destination.parentPath + oldDir);
        boolean checkMDir = FileUtils.exists(dest);

        // Conflicts are resolved only for files; an existing directory is merged into by the
        // recursion below.
        if (checkMDir && !mDir) {
            if (conflictPolicy.needsPrompt()) {
                conflictPolicy.promptConflict(oldDir);
                // Stopping in the prompt cancels the whole job, not just this entry.
                if (conflictPolicy.stopped) {
                    controller.cancelled = true;
                    return null;
                }
            }

            switch (conflictPolicy.conflictMode) {
                case 1: // skip
                    // Skipped files still count as done, so the progress total adds up.
                    doneCount++;
                    return null;
                case 0: // replace
                    FileUtils.delete(dest);
                    break;
                case 2: // keep both under a new name
                    dest = FileUtils.uniqueName(dest);
                    break;
            }
        }

        // Renaming is tried for files and for directories whose target is missing, and counts only
        // when the target then exists.
        if (!mDir || !checkMDir) {
            if (source2.renameTo(dest) && FileUtils.exists(dest)) {
                App.notifyMoved(source2.getPath(), dest.getPath());
                doneCount++;
                handler.sendEmptyMessage(1);
                return dest.getName();
            }
        }

        // When both entries share a key, a copy is tried and the source then removed. For a
        // directory this happens only if the target does not exist yet.
        if (sourceEntry != null && targetEntry != null && sourceEntry.device.equals(targetEntry.device)) {
            if (mDir) {
                if (!checkMDir && FileUtils.copyFile(source2, dest) && FileUtils.exists(dest)) {
                    FileUtils.delete(source2);
                    App.notifyMoved(source2.getPath(), dest.getPath());
                    doneCount++;
                    handler.sendEmptyMessage(1);
                    return dest.getName();
                }
            } else {
                if (FileUtils.copyFile(source2, dest) && FileUtils.exists(dest)) {
                    FileUtils.delete(source2);
                    App.notifyMoved(source2.getPath(), dest.getPath());
                    doneCount++;
                    handler.sendEmptyMessage(1);
                    return dest.getName();
                }
            }
        }

        // Files reaching this point go through FileMover. If the job was cancelled during the copy
        // the source is kept. Otherwise it is deleted, and copiedKib is set to -1 before message 2
        // is sent.
        if (!mDir) {
            fileMover.moveFile(source2, dest, false);
            if (controller.cancelled) {
                return dest.getName();
            } else {
                FileUtils.delete(source2);
                App.notifyDeleted(new String[]{source2.getPath()});
                doneCount++;
                handler.sendEmptyMessage(1);
                copiedKib = -1;
                handler.sendEmptyMessage(2);
                return dest.getName();
            }
        }

        // A missing target folder is created, while an existing one is reused so its contents
        // merge.
        if (!checkMDir) {
            FileUtils.createDirectory(dest);
        }

        // The folder counts as one finished item; its children are then added to totalCount, and
        // message 1 is sent after each change.
        doneCount++;
        handler.sendEmptyMessage(1);
        FileMetadata[] list = FileUtils.listEntries(source.host.activity, source.parentPath + oldDir, true, true);
        totalCount += list.length;
        handler.sendEmptyMessage(1);

        for (FileMetadata item : list) {
            // Child paths are built as oldDir + "/" + name, and each child's result is ignored;
            // only cancellation ends the loop early.
            transferFile(oldDir + "/" + item.name, item.isDirectory);
            if (controller.cancelled) {
                return dest.getName();
            }
        }

        // Reached after every child was moved or skipped: the folder goes only when it is empty,
        // so a skipped child stays with it.
        if (source2.delete()) {
            App.notifyDeleted(new String[]{source2.getPath()});
        }
        return dest.getName();
    }

    public final void showConfirmation() {
        // The confirmation shows the destination path, and MoveConfirmListener handles the
        // positive button.
        String message = source.getString(R.string.str0192, destination.parentPath);
        source.host.newDialog().setTitle(R.string.str0192).setMessage(message).setPositiveButton(R.string.str01ca, new MoveConfirmListener(this)).setNegativeButton(R.string.str0052, null).show();
    }

}
