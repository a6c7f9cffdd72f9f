package unnamed;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Deletes the selected entries (folders with their contents) from the pane's archive: writes
 * the archive anew beside it without them, puts it in place and reads the pane again.
 */
final class ArchiveModifyTask {
    final ArchiveBrowser owner;

    ArchiveModifyTask(ArchiveBrowser owner) {
        this.owner = owner;
    }

    final void execute() {
        final List<String> names = new ArrayList<>();
        for (ArchiveEntry entry : owner.getSelectedEntries()) {
            names.add(entry.fullPath.substring(1));
        }
        final LoadingDialog progress = owner.host.newLoadingDialog(R.string.str0177).show();
        new Thread() {
            @Override
            public void run() {
                IOException error = null;
                File archive = new File(owner.sourcePath);
                File temp = new File(archive.getPath() + ".tmp");
                try {
                    ZipReader reader = new ZipReader(archive);
                    ZipWriter writer = new ZipWriter(temp);
                    try {
                        Enumeration<ArchiveZipEntry> all = reader.entries();
                        while (all.hasMoreElements()) {
                            ArchiveZipEntry entry = all.nextElement();
                            if (!isDeleted(entry.getName(), names)) {
                                writer.copyEntry(entry, reader);
                            }
                        }
                    } finally {
                        writer.close();
                        reader.close();
                    }
                } catch (IOException e) {
                    error = e;
                }
                ArchiveModifyTask.replaceArchive(owner, archive, temp, error, progress);
            }
        }.start();
    }

    /**
     * Puts the archive written anew (temp) in the original's place, the original going only once
     * the new file is whole; then, on the UI thread, shows a failure and reads the pane again, the
     * names in its selection marked. When the original is gone but the rename fails, temp is kept:
     * it is then the only copy. The job's progress dialog closes then.
     */
    static void replaceArchive(final ArchiveBrowser owner, File archive, File temp, IOException error, final LoadingDialog progress) {
        boolean keepTemp = false;
        if (error == null && !archive.delete()) {
            error = new IOException(archive.getPath());
        } else if (error == null && !temp.renameTo(archive)) {
            error = new IOException(temp.getPath());
            keepTemp = true;
        }
        if (error != null && !keepTemp) {
            temp.delete();
        }
        final IOException failure = error;
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                if (failure != null) {
                    owner.host.showError(failure);
                }
                owner.navigateTo(true, null, false);
            }
        });
    }

    static boolean isDeleted(String name, List<String> names) {
        for (String deleted : names) {
            String folder = deleted.endsWith("/") ? deleted : deleted + "/";
            if (name.equals(deleted) || name.startsWith(folder)) {
                return true;
            }
        }
        return false;
    }
}
