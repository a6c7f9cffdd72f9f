package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Shows MoveEntriesTask's progress: message 0 puts the name being moved into its dialog.
 */
final class MoveProgressHandler extends Handler {
    private final MoveEntriesTask task;

    MoveProgressHandler(MoveEntriesTask task) {
        this.task = task;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            task.progressDialog.setMessage(task.currentName);
        }
    }
}
