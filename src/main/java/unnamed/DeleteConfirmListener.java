package unnamed;

import android.content.DialogInterface;

/**
 * The FTP delete confirmation's positive button: starts deleting the selection on the server.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final FtpDeleter deleter;

    DeleteConfirmListener(FtpDeleter deleter) {
        this.deleter = deleter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new EntryProcessingTask(deleter).execute();
    }
}
