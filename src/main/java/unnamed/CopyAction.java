package unnamed;

import bin.mt.mtza.R;

import java.io.File;

/**
 * Copies the selection of a local pane into the other pane's folder; a name already there gets a
 * free one ("name (1).ext").
 */
final class CopyAction extends PaneJob {
    /** The pane copied into. */
    final FolderListing source;

    CopyAction(FolderListing owner, FolderListing source) {
        super(owner);
        this.source = source;
    }

    @Override
    int titleId() {
        return R.string.str0180;
    }

    @Override
    void work() {
        for (FileEntry entry : owner.getSelectedEntries()) {
            progress(entry.name);
            File target = FileUtils.uniqueName(new File(source.parentPath, entry.name));
            if (!FileUtils.copyFile(new File(entry.path()), target)) {
                failures.append(entry.name).append(": ").append(FileUtils.lastError()).append('\n');
            }
            source.selection.add(target.getName());
        }
    }

    @Override
    void finish() {
        owner.host.postEvents(new FileEvent[]{FileEvent.of(source.currentPath)});
        source.navigateTo(true, null, false);
    }
}
