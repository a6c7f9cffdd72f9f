package unnamed;

import bin.mt.mtza.R;

/**
 * Posted to the UI thread by FtpFileList.reconnect: shows the loading dialog and stores it in
 * reconnectDialog, which the waiting reconnect polls for.
 */
final class ShowLoadingRunnable implements Runnable {
    private final FtpFileList list;

    ShowLoadingRunnable(FtpFileList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        list.reconnectDialog = list.host.newLoadingDialog(R.string.str0177).show();
    }
}
