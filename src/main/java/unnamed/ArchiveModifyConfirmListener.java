package unnamed;

/**
 * OK of the remount question before deleting entries from the pane's archive: remounts the mount read-write, then runs the job.
 */
final class ArchiveModifyConfirmListener extends RemountListener {
    private final ArchiveModifyTask task;

    ArchiveModifyConfirmListener(ArchiveModifyTask task, ItemInfo info) {
        super(task.owner, info);
        this.task = task;
    }

    @Override
    void run() {
        task.execute();
    }
}
