package unnamed;

/**
 * The running file job of a DialogOwner: passes the job's progress (as a percentage) and its
 * stages to the progress dialog's handler; once done the owner has no running job.
 */
final class ProgressTaskHandle implements ProgressListener {
    private final DialogOwner owner;
    private final ProgressHandler2 handler;

    ProgressTaskHandle(DialogOwner owner, ProgressHandler2 handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void onStatus(int status) {
        if (status == STATUS_WRITING) {
            handler.sendEmptyMessage(1);
        } else if (status == STATUS_DONE) {
            owner.task = null;
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public final void onProgress(int current, int total) {
        if (total > 0) {
            handler.sendMessage(handler.obtainMessage(0, (int) (current * 100L / total), 0));
        }
    }
}
