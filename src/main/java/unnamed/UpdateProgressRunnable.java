package unnamed;

/**
 * Sets a TaskProgressDialog's bar on the UI thread.
 */
final class UpdateProgressRunnable implements Runnable {
    private final TaskProgressDialog owner;
    private final int progress;

    UpdateProgressRunnable(TaskProgressDialog owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void run() {
        owner.progressBar.setProgress(progress);
    }
}
