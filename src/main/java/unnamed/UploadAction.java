package unnamed;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Shared state for one upload of a local pane's selection into the folder of the FTP pane beside
 * it: ExtractTask fills stats and progressDialog, and ExtractMessageHandler shows them (the
 * FileTransfer MSG_* codes).
 */
final class UploadAction {
    final FolderListing owner;
    final FtpFileList target;

    final Handler handler = new ExtractMessageHandler(this);

    TransferStats stats;
    ProgressDialog progressDialog;
    /** The remote listings looked at so far, keyed by directory as changeDirectory spells it ("/x/"). */
    final HashMap<String, RemoteFile[]> listingCache = new HashMap<>();

    /** Samples the done bytes once a second while running and posts the difference as the speed. */
    final TaskControl control = new ProgressControl(handler, () -> stats);

    /** Counts each block sent into the done size and asks for a progress update. */
    final ByteCountListener listingCallback = new ByteCountListener() {
        @Override
        public void transferred(int length) {
            stats.doneSize += length;
            handler.sendEmptyMessage(FileTransfer.MSG_UPDATE_DONE);
        }
    };

    UploadAction(FolderListing owner, FtpFileList target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Lists the local directory at base recursively into stats. base is relative to the owner's
     * folder and ends with "/".
     */
    final void transferDirectory(String base) {
        if (progressDialog.cancelled) return;
        File[] files = new File(owner.parentPath + base).listFiles();
        if (files == null) return;
        for (File file : files) {
            TransferItem item = new TransferItem(base + file.getName(), file.isDirectory(), file.length(), file.lastModified());
            stats.add(item);
            if (item.directory) transferDirectory(item.path + "/");
        }
        // Sent once each listed level is finished, so the total grows while listing runs.
        handler.sendEmptyMessage(FileTransfer.MSG_UPDATE_TOTAL);
    }

    /** Whether the remote directory holds name. */
    static boolean remoteExists(UploadAction action, String directory, String name)
            throws IOException, FtpReplyException {
        return containsName(listing(action, directory), name);
    }

    /** Whether name in the remote directory is a directory. */
    static boolean remoteIsDirectory(UploadAction action, String directory, String name)
            throws IOException, FtpReplyException {
        for (RemoteFile file : listing(action, directory)) {
            if (file.name.equals(name)) return file.type == 1;
        }
        return false;
    }

    static boolean containsName(RemoteFile[] files, String name) {
        for (RemoteFile file : files) {
            if (file.name.equals(name)) return true;
        }
        return false;
    }

    /** The listing of the remote directory, from the cache or else fetched and cached. */
    private static RemoteFile[] listing(UploadAction action, String directory)
            throws IOException, FtpReplyException {
        if (!directory.startsWith("/")) directory = "/" + directory;
        if (!directory.endsWith("/")) directory += "/";
        RemoteFile[] files = action.listingCache.get(directory);
        if (files == null) {
            action.target.changeDirectory(directory);
            files = action.target.ftpClient.list();
            action.listingCache.put(directory, files);
        }
        return files;
    }
}
