package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extracts the selected entries (folders with their contents) of a read-only archive page into
 * the folder shown in the other pane (selector), then reloads that pane with the names marked.
 */
final class RarExtractToFolderTask {
    final ArchiveFolderPage page;
    final FolderListing selector;

    RarExtractToFolderTask(ArchiveFolderPage page, FolderListing selector) {
        this.page = page;
        this.selector = selector;
    }

    final void execute() {
        final List<String> names = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        for (ListItem item : page.getSelectedEntries()) {
            names.add(item.archiveEntry.path);
            marks.add(item.name);
        }
        final String from = page.parentPath.substring(1);
        final File folder = new File(selector.currentPath);
        ArchiveDeleteTask.runJob(page, selector, marks, null, temp -> {
            for (RarEntry entry : page.archiveReader.entries) {
                if (ArchiveDeleteTask.isDeleted(entry.path, names)) {
                    File target = new File(folder, entry.path.substring(from.length()));
                    if (ExtractToFolderTask.makeFolders(folder, target, entry.path, entry.isDirectory())) {
                        try (OutputStream out = new FileOutputStream(target)) {
                            page.archiveReader.extract(entry, out);
                        }
                    }
                }
            }
        });
    }
}
