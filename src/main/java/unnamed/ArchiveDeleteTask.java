package unnamed;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Deletes the selected entries (folders with their contents) from the pane's archive: writes
 * the archive anew beside it without them, puts it in place and reads the pane again.
 */
final class ArchiveDeleteTask {
    final ArchiveBrowser owner;

    ArchiveDeleteTask(ArchiveBrowser owner) {
        this.owner = owner;
    }

    final void execute() {
        final List<String> names = selectedPaths(owner, new ArrayList<>());
        final File archive = new File(owner.sourcePath);
        runJob(owner, owner, Collections.<String>emptyList(), archive, temp -> rewrite(archive, temp, names, null, null));
    }

    /** A job's IO work, run on the worker thread; temp is where an archive is written anew (else null). */
    interface Work {
        void run(File temp) throws IOException;
    }

    /** The archive paths of owner's selected entries; their names go to marks. */
    static List<String> selectedPaths(ArchiveBrowser owner, List<String> marks) {
        List<String> names = new ArrayList<>();
        for (ArchiveEntry entry : owner.getSelectedEntries()) {
            names.add(entry.fullPath.substring(1));
            marks.add(entry.name);
        }
        return names;
    }

    /**
     * Runs work on a worker thread behind the loading dialog. Where archive is given, work writes it
     * anew as archive + ".tmp", which then takes the original's place, the original going only once
     * the new file is whole; when the original is gone but the rename fails, temp is kept: it is
     * then the only copy. Then, on the UI thread, the dialog closes, a failure shows, owner leaves
     * selection mode and target is read again, the names in marks marked.
     */
    static void runJob(final BaseFileList<?> owner, final BaseFileList<?> target, final Collection<String> marks,
            final File archive, final Work work) {
        final LoadingDialog progress = owner.host.newLoadingDialog(R.string.str0177).show();
        new Thread() {
            @Override
            public void run() {
                IOException error = null;
                File temp = archive == null ? null : new File(archive.getPath() + ".tmp");
                try {
                    work.run(temp);
                } catch (IOException e) {
                    error = e;
                }
                if (archive != null) {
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
                }
                final IOException failure = error;
                Main.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (failure != null) {
                            owner.host.showError(failure);
                        }
                        owner.setSelectionMode(false);
                        synchronized (target.selection) {
                            target.selection.addAll(marks);
                        }
                        target.navigateTo(true, null, false);
                    }
                });
            }
        }.start();
    }

    /**
     * Writes archive anew as temp: its entries under names (folders with their contents) renamed
     * from the prefix from to to, or left out where to is null; the others copied.
     */
    static void rewrite(File archive, File temp, List<String> names, String from, String to) throws IOException {
        try (ZipReader reader = new ZipReader(archive); ZipWriter writer = new ZipWriter(temp)) {
            Enumeration<ArchiveZipEntry> all = reader.entries();
            while (all.hasMoreElements()) {
                ArchiveZipEntry entry = all.nextElement();
                if (!isWithin(entry.getName(), names)) {
                    writer.copyEntry(entry, reader);
                } else if (to != null) {
                    writer.putNextEntry(to + entry.getName().substring(from.length()), entry);
                    writer.writeAll(reader.getInputStream(entry));
                    writer.closeEntry();
                }
            }
        }
    }

    static boolean isWithin(String name, List<String> names) {
        for (String deleted : names) {
            String folder = deleted.endsWith("/") ? deleted : deleted + "/";
            if (name.equals(deleted) || name.startsWith(folder)) {
                return true;
            }
        }
        return false;
    }
}
