package unnamed;

/**
 * OK of the remount question before renaming an archive entry: remounts the mount read-write, then runs the job.
 */
final class EntryRenameConfirmListener extends RemountListener {
    private final EntryRenameTask task;

    EntryRenameConfirmListener(EntryRenameTask task, ItemInfo info) {
        super(task.owner, info);
        this.task = task;
    }

    @Override
    void run() {
        task.execute();
    }
}
