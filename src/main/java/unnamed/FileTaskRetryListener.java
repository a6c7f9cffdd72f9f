package unnamed;

import android.content.DialogInterface;

/**
 * Closing the "cannot write" dialog of a FileTask ends the task as failed.
 */
final class FileTaskRetryListener implements DialogInterface.OnDismissListener {

    private final FileTask task;

    FileTaskRetryListener(FileTask task) {
        this.task = task;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        task.retry();
    }
}
