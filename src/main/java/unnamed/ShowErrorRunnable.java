package unnamed;

import bin.mt.mtza.R;

/**
 * On the UI thread: closes a TaskProgressDialog and shows the error text in its place.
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
        dialog.dialog.dismiss();
        new DialogBuilder2(dialog.activity).setMessage(message).setPositiveButton(R.string.str0063, null).show();
    }
}
