package unnamed;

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
    final FolderListing target;

    ExtractToFolderTask(ArchiveBrowser owner, FolderListing target) {
        this.owner = owner;
        this.target = target;
    }

    final void execute() {
        final List<String> marks = new ArrayList<>();
        final List<String> names = ArchiveDeleteTask.selectedPaths(owner, marks);
        final String from = owner.parentPath.substring(1);
        final File folder = new File(target.currentPath);
        ArchiveDeleteTask.runJob(owner, target, marks, null, temp -> {
            try (ZipReader reader = new ZipReader(new File(owner.sourcePath))) {
                Enumeration<ArchiveZipEntry> all = reader.entries();
                while (all.hasMoreElements()) {
                    ArchiveZipEntry entry = all.nextElement();
                    if (ArchiveDeleteTask.isWithin(entry.getName(), names)) {
                        File file = new File(folder, entry.getName().substring(from.length()));
                        if (makeFolders(folder, file, entry.getName(), entry.isDirectory())) {
                            try (InputStream in = reader.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                                ZipWriter.copy(in, out);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Readies target, within folder, for the entry name: a name leaving the folder ("../") is
     * refused; a folder entry is made, a file's parent folder too. Returns whether it is a file.
     */
    static boolean makeFolders(File folder, File target, String name, boolean directory) throws IOException {
        if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            throw new IOException(name);
        }
        File made = directory ? target : target.getParentFile();
        if (!made.isDirectory() && !made.mkdirs()) {
            throw new IOException(made.getPath());
        }
        return !directory;
    }
}
