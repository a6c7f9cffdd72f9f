package unnamed;

import java.util.List;

/**
 * Counts the size, files and folders of an FTP selection (folders with all they hold) for the
 * properties dialog.
 */
final class FtpSelectionSizeThread extends Thread {
    private final InfoDialog info;
    private final List<FileEntry> entries;
    private final SizeCounter counter;

    FtpSelectionSizeThread(InfoDialog info, List<FileEntry> entries, SizeCounter counter) {
        this.info = info;
        this.entries = entries;
        this.counter = counter;
    }

    @Override
    public final void run() {
        try {
            info.list.reconnect();
            for (FileEntry entry : entries) {
                if (info.cancelled) {
                    break;
                }
                counter.countEntry(entry);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        counter.sendEmptyMessage(1);
    }
}
