package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Copies the selected entries (folders with their contents) of the pane's archive into the
 * folder shown in the other pane's archive: writes that archive anew beside it, the copies
 * replacing entries of the same name, puts it in place and reopens the other pane.
 */
final class CopyToArchiveTask {
    final ArchiveBrowser owner;
    /** The other pane, whose archive receives the entries. */
    final ArchiveBrowser target;

    CopyToArchiveTask(ArchiveBrowser owner, ArchiveBrowser target) {
        this.owner = owner;
        this.target = target;
    }

    final void execute() {
        final List<String> marks = new ArrayList<>();
        final List<String> names = ArchiveDeleteTask.selectedPaths(owner, marks);
        final String from = owner.parentPath.substring(1);
        final String to = target.parentPath.substring(1);
        final File archive = new File(target.sourcePath);
        ArchiveDeleteTask.runJob(owner, target, marks, archive, temp -> {
            try (ZipReader reader = new ZipReader(new File(owner.sourcePath));
                    ZipReader targetReader = new ZipReader(archive); ZipWriter writer = new ZipWriter(temp)) {
                List<String> added = new ArrayList<>();
                Enumeration<ArchiveZipEntry> all = reader.entries();
                while (all.hasMoreElements()) {
                    ArchiveZipEntry entry = all.nextElement();
                    if (ArchiveDeleteTask.isWithin(entry.getName(), names)) {
                        String name = to + entry.getName().substring(from.length());
                        writer.putNextEntry(name, entry);
                        writer.writeAll(reader.getInputStream(entry));
                        writer.closeEntry();
                        added.add(name);
                    }
                }
                Enumeration<ArchiveZipEntry> kept = targetReader.entries();
                while (kept.hasMoreElements()) {
                    ArchiveZipEntry entry = kept.nextElement();
                    if (!added.contains(entry.getName())) {
                        writer.copyEntry(entry, targetReader);
                    }
                }
            }
        });
    }
}
