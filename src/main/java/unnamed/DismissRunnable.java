package unnamed;

/**
 * Closes a TaskProgressDialog on the UI thread.
 */
final class DismissRunnable implements Runnable {

    private final TaskProgressDialog dialog;

    DismissRunnable(TaskProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dialog.dismiss();
    }
}
