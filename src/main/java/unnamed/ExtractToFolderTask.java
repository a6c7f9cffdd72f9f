package unnamed;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Extracts the selected entries (folders with their contents) of the pane's archive into the
 * folder shown in the other pane, then reloads that pane with the extracted names marked.
 */
final class ExtractToFolderTask {
    final ArchiveBrowser owner;
    /** The other pane, whose folder receives the files. */
    final FolderListing source;

    ExtractToFolderTask(ArchiveBrowser owner, FolderListing source) {
        this.owner = owner;
        this.source = source;
    }

    final void execute() {
        final List<String> names = new ArrayList<>();
        for (ArchiveEntry entry : owner.getSelectedEntries()) {
            names.add(entry.fullPath.substring(1));
        }
        final String from = owner.parentPath.substring(1);
        final File folder = new File(source.currentPath);
        final LoadingDialog progress = owner.host.newLoadingDialog(R.string.str0177).show();
        new Thread() {
            @Override
            public void run() {
                IOException error = null;
                try {
                    ZipReader reader = new ZipReader(new File(owner.sourcePath));
                    try {
                        Enumeration<ArchiveZipEntry> all = reader.entries();
                        while (all.hasMoreElements()) {
                            ArchiveZipEntry entry = all.nextElement();
                            if (ArchiveModifyTask.isDeleted(entry.getName(), names)) {
                                extract(reader, entry, entry.getName().substring(from.length()), folder);
                            }
                        }
                    } finally {
                        reader.close();
                    }
                } catch (IOException e) {
                    error = e;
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
                        synchronized (source.selection) {
                            for (String name : names) {
                                String relative = name.substring(from.length());
                                source.selection.add(relative.endsWith("/")
                                        ? relative.substring(0, relative.length() - 1) : relative);
                            }
                        }
                        source.navigateTo(true, null, false);
                    }
                });
            }
        }.start();
    }

    /** Writes one entry under folder; a name leaving the folder ("../") is refused. */
    private static void extract(ZipReader reader, ArchiveZipEntry entry, String name, File folder)
            throws IOException {
        File target = new File(folder, name);
        if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            throw new IOException(entry.getName());
        }
        if (entry.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException(target.getPath());
            }
            return;
        }
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException(parent.getPath());
        }
        try (InputStream in = reader.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            ZipWriter.copy(in, out);
        }
    }
}
