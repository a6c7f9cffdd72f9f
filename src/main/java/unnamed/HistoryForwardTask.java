package unnamed;

/**
 * History forward in the FTP pane: returns to the place on top of the forward history, recording
 * the current one for back, and scrolls to where it was.
 */
final class HistoryForwardTask extends ListingTask {
    private NavState state;

    HistoryForwardTask(FtpFileList list) {
        super(list, false);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        state = list.backStack.pop();
        list.saveBackState();
        list.setCurrentPath(state.path);
    }

    @Override
    final void onShown() {
        list.listView.setSelection(state.selection);
    }
}
