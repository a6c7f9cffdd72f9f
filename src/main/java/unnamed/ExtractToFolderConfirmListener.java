package unnamed;

/**
 * OK of the remount question before extracting entries to the other pane's folder: remounts the mount read-write, then runs the job.
 */
final class ExtractToFolderConfirmListener extends RemountListener {
    private final ExtractToFolderTask task;

    ExtractToFolderConfirmListener(ExtractToFolderTask task, ItemInfo info) {
        super(task.owner, info);
        this.task = task;
    }

    @Override
    void run() {
        task.execute();
    }
}
