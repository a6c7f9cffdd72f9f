package unnamed;

import bin.mt.mtza.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds the selection of a local pane to the ZIP archive open in the other pane, in the folder it shows:
 * the archive is written anew beside itself with the selection replacing entries of the same
 * names, then put in its place, and the archive pane reloads.
 */
final class AddToArchiveAction extends PaneJob {
    final ArchiveBrowser target;

    AddToArchiveAction(FolderListing owner, ArchiveBrowser target) {
        super(owner);
        this.target = target;
    }

    @Override
    int titleId() {
        return R.string.str017a;
    }

    @Override
    void work() {
        File archive = new File(target.sourcePath);
        File temp = new File(archive.getPath() + ".tmp" + System.currentTimeMillis());
        List<String> names = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (FileEntry entry : owner.getSelectedEntries()) {
            ClipboardActions.collect(new File(entry.path()), target.parentPath.substring(1) + entry.name, names, files);
        }
        try {
            ClipboardActions.writeWith(archive, temp, names, files);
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
        target.reload();
    }
}
