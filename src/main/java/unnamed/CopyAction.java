package unnamed;

import bin.mt.mtza.R;

import java.io.File;

/**
 * Copies the selection of a local pane into the other pane's folder; for a name already there the
 * user chooses to replace it, skip the entry or keep both (a free name, "name (1).ext").
 */
final class CopyAction extends PaneJob {
    /** The pane copied into. */
    final FolderListing destination;
    private final CopyRequest request;

    CopyAction(FolderListing owner, FolderListing destination) {
        super(owner);
        this.destination = destination;
        request = new CopyRequest(owner.host);
    }

    @Override
    int titleId() {
        return R.string.str0180;
    }

    @Override
    void work() {
        for (FileEntry entry : owner.getSelectedEntries()) {
            progress(entry.name);
            File target = new File(destination.parentPath, entry.name);
            if (target.exists()) {
                if (request.needsPrompt()) {
                    request.promptConflict(entry.name);
                    if (request.stopped) {
                        return;
                    }
                }
                if (request.conflictMode == 1) {
                    continue;
                }
                if (request.conflictMode == 0) {
                    FileUtils.delete(target);
                }
                target = FileUtils.uniqueName(target);
            }
            if (!FileUtils.copyFile(new File(entry.path()), target)) {
                failures.append(entry.name).append(": ").append(FileUtils.lastError()).append('\n');
            }
            destination.selection.add(target.getName());
        }
    }

    @Override
    void finish() {
        owner.host.postEvents(new FileEvent[]{FileEvent.of(destination.currentPath)});
        destination.navigateTo(true, null, false);
    }
}
