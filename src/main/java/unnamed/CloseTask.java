package unnamed;

/**
 * Ends a closed FTP pane's session on its own thread, saying QUIT first.
 */
final class CloseTask extends Thread {
    private final FtpFileList list;

    CloseTask(FtpFileList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        try {
            list.ftpClient.disconnect(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
