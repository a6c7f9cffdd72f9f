package unnamed;

/**
 * Opens a ZIP pane's archive again after a job changed it; RefreshArchiveListener then marks the
 * names the job left.
 */
final class RefreshArchiveThread extends Thread {

    private final OpenArchiveThread reopen;

    RefreshArchiveThread(ArchiveBrowser browser, RefreshArchiveListener listener, ArchiveEntry[] previousEntries) {
        reopen = new OpenArchiveThread(browser, listener, previousEntries);
    }

    @Override
    public void run() {
        reopen.run();
    }
}
