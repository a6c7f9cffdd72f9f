package unnamed;

import java.io.File;
import java.nio.file.Files;

/**
 * Counts the size, files and folders below one folder for the properties dialog, reporting to
 * the handler about every 100 ms and at the end. Links are counted, never followed.
 */
class FolderSizeThread extends Thread {
    final PropertiesAction action;
    private final FileEntry entry;
    final SizeUpdateHandler handler;
    private long lastReport;

    FolderSizeThread(PropertiesAction action, FileEntry entry, SizeUpdateHandler handler) {
        this.action = action;
        this.entry = entry;
        this.handler = handler;
    }

    @Override
    public void run() {
        count(new File(entry.path()), false);
        handler.sendEmptyMessage(1);
    }

    /** Adds file (itself when self, else only its contents for a folder) to the counts. */
    final void count(File file, boolean self) {
        if (action.cancelled) {
            return;
        }
        boolean folder = file.isDirectory() && !Files.isSymbolicLink(file.toPath());
        synchronized (action) {
            if (self && folder) {
                action.folders++;
            } else if (self) {
                action.files++;
                action.size += file.length();
            }
        }
        long now = System.currentTimeMillis();
        if (now - lastReport > 100) {
            lastReport = now;
            handler.sendEmptyMessage(0);
        }
        if (folder) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    count(child, true);
                }
            }
        }
    }
}
