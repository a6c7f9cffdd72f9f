package unnamed;

/**
 * Started beside extracting entries to the other pane's folder on a read-write mount: brings up the root shell ahead of the job, so its
 * shell commands need not wait for it.
 */
final class ExtractToFolderThread extends Thread {
    private final ExtractToFolderTask task;

    ExtractToFolderThread(ExtractToFolderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ShellUtils.getInstance();
    }
}
