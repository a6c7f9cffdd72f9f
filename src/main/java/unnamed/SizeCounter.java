package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Counts the size, files and folders under remote folders for an FTP properties dialog, and shows
 * the counts there: message 0 the counts so far, 1 the final counts (the progress footer goes).
 */
final class SizeCounter extends Handler {
    private final InfoDialog info;
    long size;
    int files;
    int folders;

    SizeCounter(InfoDialog info) {
        super(Looper.getMainLooper());
        this.info = info;
    }

    /** Adds everything below the remote folder path (ending in "/"); stops once the dialog is gone. */
    final void countDirectory(String path) throws Exception {
        if (info.cancelled) {
            return;
        }
        info.list.changeDirectory(path);
        for (RemoteFile rf : info.list.ftpClient.list()) {
            if (info.cancelled) {
                return;
            }
            if (EntryFilter.skip(rf)) {
                continue;
            }
            if (rf.type == 1) {
                synchronized (this) {
                    folders++;
                }
                countDirectory(path + rf.name + "/");
            } else {
                synchronized (this) {
                    files++;
                    size += rf.size;
                }
            }
        }
        sendEmptyMessage(0);
    }

    /** Adds one listed entry, with all it holds when it is a folder. */
    final void countEntry(FileEntry entry) throws Exception {
        if (entry.isDirectory()) {
            synchronized (this) {
                folders++;
            }
            countDirectory(entry.path() + "/");
        } else {
            synchronized (this) {
                files++;
                size += entry.size;
            }
        }
    }

    @Override
    public final void handleMessage(Message message) {
        synchronized (this) {
            info.view.updateInfo(size, files, folders);
        }
        if (message.what == 1) {
            info.view.footer.setVisibility(View.GONE);
        }
    }
}
