/*
 * Starts the confirmed job: opens a progress dialog, builds the ProgressHandler2 that drives it,
 * stores a task handle on the DialogOwner and starts a FileProcessWorker that reports to the same
 * handler.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

final class ProgressStartListener implements DialogInterface.OnClickListener
{
    private final FolderListing callback;
    private final DialogHost source;
    private final DialogOwner owner;
    
    ProgressStartListener(final DialogOwner owner, final DialogHost source, final FolderListing callback) {
        this.owner = owner;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final DialogOwner target = this.owner;
        final DialogHost host = this.source;
        final FolderListing current = this.callback;
        final ProgressHandler2 handler = new ProgressHandler2(
                target,
                new TaskProgressDialog(host.activity)
                        .setTitle(R.string.str0093)
                        .showMessage(R.string.str0202)
                        .show(),
                host,
                current);
        // The handle is stored before the worker is started, so it is already in place while the
        // job runs.
        target.task = new ProgressTaskHandle(target, handler);
        new FileProcessWorker(target, handler).start();
    }
    
}
