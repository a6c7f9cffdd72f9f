/*
 * Moves the entries captured by MoveOperation from its source folder into destinationDir, with one
 * server-side rename each, in the background. onPreExecute must run first: it shows a
 * non-cancelable dialog with a cancel button and creates progressHandler, which doInBackground
 * uses for each entry. The cancelled flag is checked after each rename. onCancel closes the dialog
 * and reloads the listing.
 */
package unnamed;

import android.os.Handler;

import bin.mt.mtza.R;

import java.io.IOException;
import java.util.Iterator;

final class MoveEntriesTask extends BackgroundTask {
    final MoveOperation owner;
    final String destinationDir;
    AlertDialogWrapper progressDialog;
    String currentName;
    Handler progressHandler;
    boolean cancelled;

    MoveEntriesTask(MoveOperation owner, String destinationDir) {
        this.owner = owner;
        this.destinationDir = destinationDir;
    }

    @Override
    protected final void doInBackground() throws IOException, FtpLoginException, FtpReplyException {
        owner.fileList.reconnect();
        Iterator it = owner.entries.iterator();
        while (it.hasNext()) {
            FileEntry entry = (FileEntry) it.next();
            this.currentName = entry.name;
            // currentName is set before the message is sent, so a handler that reads it sees the
            // entry now being moved.
            this.progressHandler.sendEmptyMessage(0);
            // Paths are joined with no separator, so both folders must end with "/". For example,
            // "/a/" and "x.txt" give "/a/x.txt".
            owner.fileList.ftpClient.rename(owner.sourceDir + entry.name, destinationDir + entry.name);
            if (this.cancelled) {
                return;
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = owner.fileList.host.newDialog()
                .setTitle(R.string.str01b0)
                .setPositiveButton(R.string.str0052, new MoveCancelListener(this))
                .setMessage(R.string.str0202)
                .notCancelable()
                .show();
        this.progressHandler = new MoveProgressHandler(this);
        // The cached listing of the source folder is dropped before any entry leaves it.
        owner.fileList.evictCache(owner.sourceDir);
    }

    @Override
    protected final void onError(Exception e) {
        ErrorLog.log(e);
        owner.fileList.host.showError(e);
    }

    @Override
    protected final void onPostExecute() {
    }

    @Override
    protected final void onCancel() {
        this.progressDialog.dismiss();
        owner.fileList.loadListing();
    }
}
