package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Takes a closed option dialog's task off the queue and shows the expiry as it then stands.
 */
final class RemoveDismissListener implements DialogInterface.OnDismissListener {

    private final DismissTracker tracker;
    private final TextView view;

    RemoveDismissListener(DismissTracker tracker, TextView view) {
        this.tracker = tracker;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UiTaskQueue.removeAndReset(tracker, view);
    }
}
