package unnamed;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extracts the selected entries (folders with their contents) of a read-only archive page into
 * the folder shown in the other pane (selector), then reloads that pane with the names marked.
 */
final class DeleteConfirm {
    final ArchiveFolderPage page;
    final FolderListing selector;

    DeleteConfirm(ArchiveFolderPage page, FolderListing selector) {
        this.page = page;
        this.selector = selector;
    }

    final void execute() {
        final List<ListItem> items = page.getSelectedEntries();
        final String from = page.parentPath.substring(1);
        final File folder = new File(selector.currentPath);
        final LoadingDialog progress = page.host.newLoadingDialog(R.string.str0177).show();
        new Thread() {
            @Override
            public void run() {
                IOException error = null;
                try {
                    for (RarEntry entry : page.archiveReader.entries) {
                        for (ListItem item : items) {
                            String path = item.archiveEntry.path;
                            if (entry.path.equals(path) || entry.path.startsWith(path + "/")) {
                                extract(entry, new File(folder, entry.path.substring(from.length())), folder);
                                break;
                            }
                        }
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
                            page.host.showError(failure);
                        }
                        page.setSelectionMode(false);
                        synchronized (selector.selection) {
                            for (ListItem item : items) {
                                selector.selection.add(item.name);
                            }
                        }
                        selector.navigateTo(true, null, false);
                    }
                });
            }
        }.start();
    }

    /** Writes one entry; a name leaving the folder ("../") is refused. */
    private void extract(RarEntry entry, File target, File folder) throws IOException {
        if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            throw new IOException(entry.path);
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
        try (OutputStream out = new FileOutputStream(target)) {
            page.archiveReader.extract(entry, out);
        }
    }
}
