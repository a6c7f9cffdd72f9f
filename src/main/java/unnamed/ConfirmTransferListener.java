package unnamed;

import android.content.DialogInterface;

/**
 * The download confirmation's positive button: starts the CopyTask with a fresh conflict request.
 */
final class ConfirmTransferListener implements DialogInterface.OnClickListener {
    private final FileTransfer transfer;

    ConfirmTransferListener(FileTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new CopyTask(transfer, new CopyRequest(transfer.context.host)).execute();
    }
}
