package unnamed;

/**
 * Started beside deleting entries from the pane's archive on a read-write mount: brings up the root shell ahead of the job, so its
 * shell commands need not wait for it.
 */
final class ArchiveModifyThread extends Thread {
    private final ArchiveModifyTask task;

    ArchiveModifyThread(ArchiveModifyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ShellUtils.getInstance();
    }
}
