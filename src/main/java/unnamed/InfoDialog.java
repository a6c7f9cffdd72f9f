package unnamed;

import android.content.DialogInterface;

/**
 * One FTP properties dialog: its pane and view. Dismissing it stops the size count running for
 * it.
 */
final class InfoDialog implements DialogInterface.OnDismissListener {
    final FtpFileList list;
    FileInfoView view;
    volatile boolean cancelled;

    InfoDialog(FtpFileList list) {
        this.list = list;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        cancelled = true;
    }
}
