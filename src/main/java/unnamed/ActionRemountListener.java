package unnamed;

/**
 * OK of the remount question before a pane job: remounts the mount read-write, then runs the job.
 */
final class ActionRemountListener extends RemountListener {
    private final PaneJob job;

    ActionRemountListener(PaneJob job, ItemInfo info) {
        super(job.owner, info);
        this.job = job;
    }

    @Override
    void run() {
        job.execute();
    }
}
