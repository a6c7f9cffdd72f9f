package unnamed;

import bin.mt.mtza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipOutputStream;

/**
 * Compresses the selection of a local pane into a ZIP file in its folder, named after the one
 * entry or else after the folder (a taken name gets a free one).
 */
final class ZipAction extends PaneJob {
    private File archive;

    ZipAction(FolderListing owner) {
        super(owner);
    }

    @Override
    int titleId() {
        return R.string.str017f;
    }

    @Override
    void work() {
        List<FileEntry> entries = owner.getSelectedEntries();
        String base = entries.size() == 1 ? entries.get(0).name : new File(owner.currentPath).getName();
        archive = FileUtils.uniqueName(new File(owner.parentPath, (base.length() == 0 ? "archive" : base) + ".zip"));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (FileEntry entry : entries) {
                progress(entry.name);
                ZipWriter.add(out, new File(entry.path()), entry.name);
            }
        } catch (IOException e) {
            failures.append(archive.getName()).append(": ").append(e.getMessage());
            archive.delete();
        }
    }

    @Override
    void finish() {
        owner.host.postEvents(new FileEvent[]{FileEvent.of(owner.currentPath)});
        owner.selection.add(archive.getName());
        owner.navigateTo(true, null, false);
    }
}
