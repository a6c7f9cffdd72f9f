package unnamed;

/**
 * Started beside copying entries into the other pane's archive on a read-write mount: brings up the root shell ahead of the job, so its
 * shell commands need not wait for it.
 */
final class CopyToArchiveThread extends Thread {
    private final CopyToArchiveTask task;

    CopyToArchiveThread(CopyToArchiveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ShellUtils.getInstance();
    }
}
