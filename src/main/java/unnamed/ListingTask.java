package unnamed;

/**
 * Base of the FTP pane's navigation tasks: in the background it brings the server's working
 * directory to the pane's path and fetches that folder's listing (from listingCache unless
 * fresh), then shows it. On failure the pane shows an empty listing and the error.
 */
abstract class ListingTask extends BackgroundTask {
    final FtpFileList list;
    private final boolean fresh;
    private FileEntry[] fetched;

    ListingTask(FtpFileList list, boolean fresh) {
        this.list = list;
        this.fresh = fresh;
    }

    @Override
    protected void onPreExecute() {
        list.listView.setEnabled(false);
    }

    @Override
    protected final void doInBackground() throws Exception {
        list.reconnect();
        list.syncDirectory();
        FileEntry[] cached = fresh ? null : list.listingCache.get(list.parentPath);
        if (cached == null) {
            cached = EntryFilter.apply(list);
            list.listingCache.put(list.parentPath, cached);
        }
        fetched = cached;
    }

    @Override
    protected void onPostExecute() {
        list.setSelectionMode(false);
        list.entries = fetched;
        list.notifyDataSetChanged();
        list.updateTitle();
        onShown();
    }

    /** Runs after a fetched listing was put in the pane: scrolls or marks as the task needs. */
    abstract void onShown();

    @Override
    protected void onError(Exception e) {
        ErrorLog.log(e);
        FtpFileList.showEmptyListing(list);
        list.notifyDataSetChanged();
        list.updateTitle();
        list.host.showError(e);
    }

    @Override
    protected void onCancel() {
        list.listView.setEnabled(true);
    }
}
