/*
 * Runs as a pane job. work() extracts every entry in the background and collects errors into
 * failures. finish() then refreshes the pane, selects the new folder and reloads it. folder is set
 * before the archive is opened, so finish() always has a name to select.
 */
package unnamed;

import bin.mt.mtza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a ZIP file of a local pane into a new folder beside it named after it (a taken name
 * gets a free one). Entries whose names would leave that folder are refused.
 */
final class UnzipAction extends PaneJob {
    private final String name;
    private File folder;

    UnzipAction(FolderListing owner, String name) {
        super(owner);
        this.name = name;
    }

    @Override
    int titleId() {
        return R.string.str018b;
    }

    @Override
    void work() {
        int dot = name.lastIndexOf('.');
        // The last extension is cut, so "photos.zip" gives "photos"; dot > 0 keeps a name like
        // ".zip" whole, and uniqueName picks a free name when that one is taken.
        folder = FileUtils.uniqueName(new File(owner.parentPath, dot > 0 ? name.substring(0, dot) : name));
        try (ZipFile zip = new ZipFile(new File(owner.parentPath, name))) {
            // The trailing separator keeps a sibling such as "photos2" from passing the prefix
            // test against "photos".
            String root = folder.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                // The canonical path resolves "..", so an entry like "../x" lands outside root; it
                // is listed in failures and skipped.
                if (!target.getCanonicalPath().startsWith(root)) {
                    failures.append(entry.getName()).append('\n');
                    continue;
                }
                progress(entry.getName());
                if (entry.isDirectory()) {
                    FileUtils.createDirectory(target);
                } else {
                    // The parent is made first because a file entry can come before, or without,
                    // an entry for its directory.
                    FileUtils.createDirectory(target.getParentFile());
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        ZipWriter.copy(zip.getInputStream(entry), out);
                    }
                }
            }
        } catch (IOException e) {
            // One IOException ends the whole extraction; files written before it stay.
            failures.append(name).append(": ").append(e.getMessage());
        }
    }

    @Override
    void finish() {
        // Posts a change for the current folder before selecting and showing the new one.
        owner.host.postEvents(new FileEvent[]{FileEvent.of(owner.currentPath)});
        owner.selection.add(folder.getName());
        owner.navigateTo(true, null, false);
    }
}
