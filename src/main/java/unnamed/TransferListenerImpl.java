package unnamed;

/**
 * Follows a move's byte copy: records the KiB written in the job's copiedKib, tells the
 * handler when it changed, and stops the copy once the move is cancelled.
 */
final class TransferListenerImpl implements TransferListener {
    private final FileTransferJob job;

    TransferListenerImpl(FileTransferJob job) {
        this.job = job;
    }

    @Override
    public boolean onProgress(long copied) {
        int kib = (int) Math.min(copied >> 10, Integer.MAX_VALUE);
        if (kib != job.copiedKib) {
            job.copiedKib = kib;
            job.handler.sendEmptyMessage(2);
        }
        return !job.controller.cancelled;
    }
}
