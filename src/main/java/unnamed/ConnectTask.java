package unnamed;

/**
 * Connects a restored FTP pane in the background: connect() logs in and lists the saved path,
 * then the listing is shown. On failure the pane shows an empty listing and the error.
 */
final class ConnectTask extends BackgroundTask {
    private final FtpFileList list;
    private final DialogHost host;

    ConnectTask(FtpFileList list, DialogHost host) {
        this.list = list;
        this.host = host;
    }

    @Override
    protected final void onPreExecute() {
        list.listView.setEnabled(false);
    }

    @Override
    protected final void doInBackground() throws Exception {
        list.reopen();
    }

    @Override
    protected final void onPostExecute() {
        list.restoreState();
        list.notifyDataSetChanged();
        list.updateTitle();
    }

    @Override
    protected final void onError(Exception e) {
        ErrorLog.log(e);
        FtpFileList.showEmptyListing(list);
        list.notifyDataSetChanged();
        list.updateTitle();
        host.showError(e);
    }

    @Override
    protected final void onCancel() {
        list.listView.setEnabled(true);
    }
}
