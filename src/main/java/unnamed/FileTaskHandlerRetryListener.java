package unnamed;

import android.content.DialogInterface;

/**
 * Closing the worker's error dialog ends the FileTask as failed.
 */
final class FileTaskHandlerRetryListener implements DialogInterface.OnDismissListener {

    private final FileTaskHandler handler;

    FileTaskHandlerRetryListener(FileTaskHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        handler.notifyFailure();
    }
}
