package unnamed;

/**
 * Counts each block a download moves into the transfer's done size and asks for a progress update.
 */
final class ListingCallback implements ListingProvider {
    private final FileTransfer transfer;

    ListingCallback(FileTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void transferred(int length) {
        transfer.stats.doneSize += length;
        transfer.handler.sendEmptyMessage(FileTransfer.MSG_UPDATE_DONE);
    }
}
