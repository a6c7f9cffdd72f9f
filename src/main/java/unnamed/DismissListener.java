package unnamed;

import android.content.DialogInterface;

/**
 * Takes a closed purchase dialog's task off the dismiss queue.
 */
final class DismissListener implements DialogInterface.OnDismissListener {

    private final DismissTracker tracker;

    DismissListener(DismissTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UiTaskQueue.removeDismissTask(tracker);
    }
}
