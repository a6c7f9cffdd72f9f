package unnamed;

/**
 * Lists the FTP pane's path afresh after navigateTo, then selects (select) or highlights the
 * marked names.
 */
final class NavigateTask extends ListingTask {
    private final boolean select;

    NavigateTask(FtpFileList list, boolean select) {
        super(list, true);
        this.select = select;
    }

    @Override
    final void onShown() {
        FtpFileList.applyMarks(list, select);
    }
}
