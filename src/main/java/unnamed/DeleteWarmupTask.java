package unnamed;

/**
 * Started beside a job on a read-write mount: brings up the root shell ahead of the job, so the
 * job's shell commands need not wait for it.
 */
final class DeleteWarmupTask implements Runnable {
    static final DeleteWarmupTask INSTANCE = new DeleteWarmupTask();

    private DeleteWarmupTask() {
    }

    @Override
    public void run() {
        ShellUtils.getInstance();
    }
}
