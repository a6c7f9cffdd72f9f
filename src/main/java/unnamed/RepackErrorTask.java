package unnamed;

/**
 * Runs on the UI thread when a repack failed: closes the progress and shows the error.
 */
final class RepackErrorTask implements Runnable {

    final ZipRepackThread thread;
    final Exception error;

    RepackErrorTask(ZipRepackThread thread, Exception error) {
        this.thread = thread;
        this.error = error;
    }

    @Override
    public void run() {
        ExtractDialog dialog = thread.owner;
        dialog.progressDialog.dismiss();
        dialog.owner.host.showError(error);
    }
}
