package unnamed;

import android.content.DialogInterface;

/**
 * Takes the closed account panel's expiry task off the queue.
 */
final class TaskDismissListener implements DialogInterface.OnDismissListener {

    private final ViewTask task;

    TaskDismissListener(ViewTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UiTaskQueue.removeTask(task);
    }
}
