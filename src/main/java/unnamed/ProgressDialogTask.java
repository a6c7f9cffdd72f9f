/*
 * Shows an indeterminate progress dialog and starts LinkWorker for the folder pair. handler is a
 * ProgressHandler that later updates or closes that dialog and refreshes the target listing.
 * messages collects text for the final report.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;

import bin.mt.mtza.R;

@SuppressLint("HandlerLeak")
public final class ProgressDialogTask {
    public final FolderListing owner;
    public final FolderListing target;
    /**
     * A StringBuffer, whose methods are synchronized. ProgressHandler treats it as empty for
     * success, and otherwise trims its last character and shows it.
     */
    final StringBuffer messages = new StringBuffer();
    AlertDialogWrapper progressDialog;
    /**
     * Handler's default constructor binds it to the looper of the thread that creates this task.
     */
    public final Handler handler = new ProgressHandler(this);

    public ProgressDialogTask(FolderListing folderFragment, FolderListing folderFragment2) {
        owner = folderFragment;
        target = folderFragment2;
    }

    final void showProgress() {
        progressDialog = owner.host.newDialog().setTitle(R.string.str0171).setMessage(R.string.str0202).setIndeterminate().create();
        progressDialog.show();
        new LinkWorker(this).start();
    }
}
