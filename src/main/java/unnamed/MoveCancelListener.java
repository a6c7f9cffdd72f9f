package unnamed;

import android.content.DialogInterface;

/**
 * The move dialog's cancel button: the task stops after the rename in progress.
 */
final class MoveCancelListener implements DialogInterface.OnClickListener {
    private final MoveEntriesTask task;

    MoveCancelListener(MoveEntriesTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.cancelled = true;
    }
}
