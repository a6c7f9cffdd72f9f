package unnamed;

import android.os.Handler;

/**
 * Opens a ZIP pane's archive again off the UI thread and rebuilds its rows, telling handler as
 * ReloadThread does (2 slow, 0 done, -1 failed with the message); a failure keeps the old rows.
 */
final class OpenArchiveThread extends Thread {

    final ArchiveBrowser browser;
    final Handler handler;
    final ArchiveEntry[] previousEntries;

    OpenArchiveThread(ArchiveBrowser browser, Handler handler, ArchiveEntry[] previousEntries) {
        this.browser = browser;
        this.handler = handler;
        this.previousEntries = previousEntries;
    }

    @Override
    public void run() {
        try {
            handler.sendEmptyMessageDelayed(2, 200);
            ZipArchive old = browser.archive;
            // The time is read first, so a change made while reading is caught by the next event.
            browser.lastModifiedTime = browser.readLastModified();
            browser.archive = browser.openArchive();
            if (old != null) {
                old.zipFile.close();
            }
            browser.entries = EntryLoader.loadEntries(browser);
            handler.removeMessages(2);
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            browser.entries = previousEntries;
            handler.removeMessages(2);
            handler.sendMessage(handler.obtainMessage(-1, e.getMessage()));
        }
    }
}
