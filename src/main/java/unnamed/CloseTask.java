package unnamed;

/**
 * Ends an FTP pane's session (the pane closed, or Main destroyed) on its own thread, saying QUIT
 * first.
 */
public final class CloseTask extends Thread {
    private final FtpFileList list;

    public CloseTask(FtpFileList list) {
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
