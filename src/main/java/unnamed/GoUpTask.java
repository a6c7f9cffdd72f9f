package unnamed;

/**
 * Goes to the FTP pane's parent folder and scrolls back to the row remembered when the folder
 * was entered.
 */
final class GoUpTask extends ListingTask {
    GoUpTask(FtpFileList list) {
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
