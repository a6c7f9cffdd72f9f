package unnamed;

/**
 * Lists the FTP pane's folder again from the server, ignoring the cache, and keeps the scroll
 * position.
 */
final class LoadListingTask extends ListingTask {
    LoadListingTask(FtpFileList list) {
        super(list, true);
    }

    @Override
    final void onShown() {
    }
}
