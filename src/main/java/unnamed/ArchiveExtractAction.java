package unnamed;

import bin.mt.mtza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Adds the selection of a local pane to the ZIP archive open in the other pane, at its top level:
 * the archive is written anew beside itself with the selection replacing entries of the same
 * names, then put in its place, and the archive pane reloads.
 */
final class ArchiveExtractAction extends PaneJob {
    final ArchiveBrowser source;

    ArchiveExtractAction(FolderListing owner, ArchiveBrowser source) {
        super(owner);
        this.source = source;
    }

    @Override
    int titleId() {
        return R.string.str017a;
    }

    @Override
    void work() {
        File archive = new File(source.sourcePath);
        File temp = new File(archive.getPath() + ".tmp" + System.currentTimeMillis());
        List<FileEntry> entries = owner.getSelectedEntries();
        Set<String> added = new HashSet<>();
        for (FileEntry entry : entries) {
            added.add(entry.name);
        }
        try (ZipFile zip = new ZipFile(archive); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp))) {
            Enumeration<? extends ZipEntry> old = zip.entries();
            while (old.hasMoreElements()) {
                ZipEntry entry = old.nextElement();
                String top = entry.getName().split("/", 2)[0];
                if (added.contains(top)) {
                    continue;
                }
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setTime(entry.getTime());
                out.putNextEntry(copy);
                ZipWriter.copy(zip.getInputStream(entry), out);
                out.closeEntry();
            }
            for (FileEntry entry : entries) {
                progress(entry.name);
                ZipWriter.add(out, new File(entry.path()), entry.name);
            }
        } catch (IOException e) {
            failures.append(archive.getName()).append(": ").append(e.getMessage());
            temp.delete();
            return;
        }
        if (!temp.renameTo(archive)) {
            failures.append(archive.getName());
            temp.delete();
        }
    }

    @Override
    void finish() {
        source.reload();
    }
}
