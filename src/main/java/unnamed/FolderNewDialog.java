package unnamed;

import bin.mt.mtza.R;

import java.io.File;
import java.io.IOException;

/**
 * The local pane's "New" dialog: asks for a name and creates a folder (positive button) or an
 * empty file (negative button) in the pane's folder. paste copies the clipboard's paths into a
 * pane's folder.
 */
final class FolderNewDialog extends NewNameDialog {
    private final FolderListing owner;

    FolderNewDialog(FolderListing owner) {
        super(owner.host);
        this.owner = owner;
    }

    @Override
    boolean exists(String name) {
        return new File(owner.parentPath, name).exists();
    }

    @Override
    void create(String name, boolean folder) {
        File file = new File(owner.parentPath, name);
        boolean created;
        try {
            created = folder ? file.mkdir() : file.createNewFile();
        } catch (IOException e) {
            created = false;
        }
        if (!created) {
            owner.host.showError(owner.getString(R.string.cannot_create, name));
            return;
        }
        owner.selection.add(name);
        owner.navigateTo(true, null, false);
    }

    /** Copies each clipboard path into owner's folder (a taken name gets a free one), then empties the clipboard. */
    static void paste(DialogHost host, ClipboardHolder clipboard, FolderListing owner) {
        StringBuilder failed = new StringBuilder();
        for (String path : clipboard.items) {
            File source = new File(path);
            File target = FileUtils.uniqueName(new File(owner.parentPath, source.getName()));
            if (!FileUtils.copyFile(source, target)) {
                failed.append(source.getName()).append('\n');
            }
            owner.selection.add(target.getName());
        }
        clipboard.items.clear();
        host.postEvents(new FileEvent[]{FileEvent.of(owner.currentPath)});
        owner.navigateTo(true, null, false);
        if (failed.length() > 0) {
            host.showError(failed.toString().trim());
        }
    }
}
