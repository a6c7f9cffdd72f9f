package unnamed;

import android.view.View;

/**
 * Shows a text in a TaskProgressDialog's message line on the UI thread.
 */
final class ShowErrorRunnable implements Runnable {
    private final TaskProgressDialog owner;
    private final String message;

    ShowErrorRunnable(TaskProgressDialog owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.messageView.setText(message);
        owner.messageView.setVisibility(View.VISIBLE);
    }
}
