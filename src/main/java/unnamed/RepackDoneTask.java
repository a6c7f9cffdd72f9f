package unnamed;

import android.net.Uri;

import bin.mt.mtza.R;

/**
 * Runs on the UI thread when a repack has replaced its archive: closes the progress, reloads the
 * list and says so.
 */
final class RepackDoneTask implements Runnable {

    final ZipRepackThread thread;
    /** The document of the new archive, or null for a plain file. */
    final Uri uri;

    RepackDoneTask(ZipRepackThread thread, Uri uri) {
        this.thread = thread;
        this.uri = uri;
    }

    @Override
    public void run() {
        ExtractDialog dialog = thread.owner;
        dialog.progressDialog.dismiss();
        dialog.owner.reload();
        dialog.owner.host.showToast(R.string.archive_optimized);
    }
}
