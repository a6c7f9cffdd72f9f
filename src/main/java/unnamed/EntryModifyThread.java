package unnamed;

/**
 * Started beside renaming an archive entry on a read-write mount: brings up the root shell ahead of the job, so its
 * shell commands need not wait for it.
 */
final class EntryModifyThread extends Thread {
    private final EntryModifyTask task;

    EntryModifyThread(EntryModifyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ShellUtils.getInstance();
    }
}
