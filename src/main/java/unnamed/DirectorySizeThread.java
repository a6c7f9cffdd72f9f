/*
 * Counts everything below one remote folder on its own thread: it reconnects the dialog's list,
 * walks the folder through the counter, and then sends message 1 to the counter whether the walk
 * finished or threw an exception.
 */
package unnamed;

/**
 * Counts everything below one remote folder for the FTP properties dialog.
 */
final class DirectorySizeThread extends Thread {
    private final InfoDialog info;
    private final FileEntry entry;
    private final SizeCounter counter;

    DirectorySizeThread(InfoDialog info, FileEntry entry, SizeCounter counter) {
        this.info = info;
        this.entry = entry;
        this.counter = counter;
    }

    @Override
    public final void run() {
        try {
            info.list.reconnect();
            // The trailing "/" is added here, so the counter gets the folder's path in the form
            // "folder/".
            counter.countDirectory(entry.path() + "/");
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        counter.sendEmptyMessage(1);
    }
}
