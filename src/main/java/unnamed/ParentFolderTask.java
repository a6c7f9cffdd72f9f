package unnamed;

/**
 * Goes to the FTP pane's parent folder and scrolls back to the row remembered when the folder
 * was entered.
 */
final class ParentFolderTask extends ListingTask {
    ParentFolderTask(FtpFileList list) {
        super(list, false);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        list.goBack();
    }

    @Override
    final void onShown() {
        list.restorePosition();
    }
}
