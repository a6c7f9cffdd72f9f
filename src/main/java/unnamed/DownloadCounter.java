package unnamed;

/**
 * Counts each block a download moves into the transfer's done size and asks for a progress update.
 */
final class DownloadCounter implements ByteCountListener {
    private final FileTransfer transfer;

    DownloadCounter(FileTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void transferred(int length) {
        transfer.stats.doneSize += length;
        transfer.handler.sendEmptyMessage(FileTransfer.MSG_UPDATE_DONE);
    }
}
