package unnamed;

/**
 * Shows the folder the FTP pane's path was just set to, from the top.
 */
final class UpdateViewsTask extends ListingTask {
    UpdateViewsTask(FtpFileList list) {
        super(list, false);
    }

    @Override
    final void onShown() {
        list.listView.setSelection(0);
    }
}
