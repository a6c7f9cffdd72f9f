package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extracts the selected entries (folders with their contents) of a read-only archive page into
 * the folder shown in the other pane (target), then reloads that pane with the names marked.
 */
final class RarExtractToFolderTask {
    final ArchiveFolderPage page;
    final FolderListing target;

    RarExtractToFolderTask(ArchiveFolderPage page, FolderListing target) {
        this.page = page;
        this.target = target;
    }

    final void execute() {
        final List<String> names = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        for (ListItem item : page.getSelectedEntries()) {
            names.add(item.archiveEntry.path);
            marks.add(item.name);
        }
        final String from = page.parentPath.substring(1);
        final File folder = new File(target.currentPath);
        ArchiveDeleteTask.runJob(page, target, marks, null, temp -> {
            for (RarEntry entry : page.archiveReader.entries) {
                if (ArchiveDeleteTask.isWithin(entry.path, names)) {
                    File file = new File(folder, entry.path.substring(from.length()));
                    if (ExtractToFolderTask.makeFolders(folder, file, entry.path, entry.isDirectory())) {
                        try (OutputStream out = new FileOutputStream(file)) {
                            page.archiveReader.extract(entry, out);
                        }
                    }
                }
            }
        });
    }
}
