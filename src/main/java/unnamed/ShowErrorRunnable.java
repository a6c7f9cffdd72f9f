package unnamed;

/**
 * On the UI thread: shows the text in a TaskProgressDialog's message line.
 */
final class ShowErrorRunnable implements Runnable {

    private final TaskProgressDialog dialog;
    private final String message;

    ShowErrorRunnable(TaskProgressDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        dialog.setMessage(message);
    }
}
