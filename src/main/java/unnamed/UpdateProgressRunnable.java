package unnamed;

/**
 * Moves a TaskProgressDialog's bar on the UI thread.
 */
final class UpdateProgressRunnable implements Runnable {

    private final TaskProgressDialog dialog;
    private final int progress;

    UpdateProgressRunnable(TaskProgressDialog dialog, int progress) {
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public void run() {
        dialog.setProgress(progress);
    }
}
