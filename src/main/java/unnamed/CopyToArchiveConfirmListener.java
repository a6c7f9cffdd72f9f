package unnamed;

/**
 * OK of the remount question before copying entries into the other pane's archive: remounts the mount read-write, then runs the job.
 */
final class CopyToArchiveConfirmListener extends RemountListener {
    private final CopyToArchiveTask task;

    CopyToArchiveConfirmListener(CopyToArchiveTask task, ItemInfo info) {
        super(task.owner, info);
        this.task = task;
    }

    @Override
    void run() {
        task.execute();
    }
}
