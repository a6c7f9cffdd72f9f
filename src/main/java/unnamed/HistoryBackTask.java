package unnamed;

/**
 * History back in the FTP pane: returns to the place on top of the back history, recording the
 * current one for forward, and scrolls to where it was.
 */
final class HistoryBackTask extends ListingTask {
    private NavState state;

    HistoryBackTask(FtpFileList list) {
        super(list, false);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        state = list.parentStack.pop();
        list.setNavigating(false);
        list.setCurrentPath(state.path);
    }

    @Override
    final void onShown() {
        list.listView.setSelection(state.selection);
    }
}
