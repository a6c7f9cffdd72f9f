/*
 * Deletes the listing's selected entries in three steps. confirmDelete shows a confirmation
 * dialog, and its positive button (StartDeleteListener) opens a progress dialog and starts
 * DeleteRunnable on a new thread. The worker reports back through handler.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;

import bin.mt.mtza.R;

@SuppressLint("HandlerLeak")
public final class DeleteController {
    public final FolderListing owner;
    /**
     * Set by StartDeleteListener before the worker thread starts, so it exists by the time the
     * worker's messages arrive.
     */
    AlertDialogWrapper progressDialog;
    public final Handler handler = new DeleteHandler(this);

    public DeleteController(FolderListing owner) {
        this.owner = owner;
    }

    public final void confirmDelete() {
        owner.host.newDialog().setTitle(R.string.str0184).setMessage(owner.getString(R.string.str0184)).setPositiveButton(R.string.str01ca, new StartDeleteListener(this)).setNegativeButton(R.string.str0052, null).show();
    }
}
