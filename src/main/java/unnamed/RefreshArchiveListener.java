package unnamed;

/**
 * Answers RefreshArchiveThread: as OpenArchiveListener, then marks the names the pane was asked
 * to mark (selected or highlighted).
 */
final class RefreshArchiveListener extends OpenArchiveListener {

    final boolean select;

    RefreshArchiveListener(ArchiveBrowser browser, LoadingDialog dialog, boolean select) {
        super(browser, dialog);
        this.select = select;
    }

    @Override
    void done() {
        ((ArchiveBrowser) browser).applyPendingMarks(select);
    }
}
