package unnamed;

/**
 * Closes a TaskProgressDialog on the UI thread.
 */
final class DismissRunnable implements Runnable {
    private final TaskProgressDialog owner;

    DismissRunnable(TaskProgressDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.dialog.dismiss();
    }
}
