package unnamed;

/**
 * OK of the remount question before deleting entries from the pane's archive: remounts the mount read-write, then runs the job.
 */
final class ArchiveDeleteConfirmListener extends RemountListener {
    private final ArchiveDeleteTask task;

    ArchiveDeleteConfirmListener(ArchiveDeleteTask task, ItemInfo info) {
        super(task.owner, info);
        this.task = task;
    }

    @Override
    void run() {
        task.execute();
    }
}
