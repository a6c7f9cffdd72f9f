package unnamed;

/**
 * OK of the remount question before a read-only archive page extracts into the other pane:
 * remounts the mount read-write, then runs the extraction.
 */
final class RarExtractToFolderConfirmListener extends RemountListener {
    private final RarExtractToFolderTask task;

    RarExtractToFolderConfirmListener(RarExtractToFolderTask task, ItemInfo info) {
        super(task.page, info);
        this.task = task;
    }

    @Override
    void run() {
        task.execute();
    }
}
