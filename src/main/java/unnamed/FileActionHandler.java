/*
 * Starts file actions for the listing's selection. onAction may first start a warm-up thread, then
 * either asks through a dialog handled by RenameClickListener (selected item not enabled) or calls
 * showRenameOrList. A single selected entry gets a rename dialog and several get a list dialog.
 */
package unnamed;

import bin.mt.mtza.R;

import java.util.List;

public final class FileActionHandler {
    final FolderListing owner;
    ListDialog dialog;

    public FileActionHandler(FolderListing owner) {
        this.owner = owner;
    }

    final void showRenameOrList() {
        List<FileEntry> entries = owner.getSelectedEntries();
        if (entries.size() == 1) {
            FileEntry entry = entries.get(0);
            String name = entry.name;
            String directory = owner.parentPath;
            // The selection covers the name up to its last dot. "photo.jpg" selects 0..5
            // ("photo"). With no dot, or only a leading one as in ".bashrc", dot becomes the full
            // length and the whole name is selected.
            int dot = name.lastIndexOf('.');
            boolean isBak = false;

            if (dot <= 0) {
                dot = name.length();
            }

            // A name longer than 4 characters is required, so a bare ".bak" never qualifies. The
            // suffix test ignores case, and the entry must be writable. For such files the dialog
            // gets the extra string resource and show receives false.
            if (name.length() > 4 && entry.canWrite() && name.toLowerCase().endsWith(".bak") && (FileUtils.isWritable(directory) || FileUtils.isDirectory(directory))) {
                isBak = true;
            }

            new RenameDialogBuilder(this, owner.host.activity, isBak ? R.string.str0252 : -1, name, directory).setTitle(R.string.str019a).setText(name).setSelection(0, dot).show(!isBak);
        } else {
            String directory = owner.parentPath;
            // Kept in the field so the shown list dialog stays reachable from this handler.
            dialog = new ListDialogBuilder(this, owner.host, entries, directory).show();
        }
    }

    public final void onAction() {
        ItemInfo selected = owner.getSelectedItem();
        // The warm-up thread starts only for an enabled item whose device and path strings are
        // both one character long; it runs alongside whichever dialog follows.
        if (selected != null && selected.device.length() == 1 && selected.enabled && selected.path.length() == 1) {
            new Thread(DeleteWarmupTask.INSTANCE).start();
        }
        // A disabled item is asked about first; a null or enabled item goes straight to rename.
        if (selected != null && !selected.enabled) {
            owner.host.newDialog().setTitle(R.string.str019a).setMessage(R.string.str00e0).setPositiveButton(R.string.str0198, new RenameClickListener(this, selected)).setNegativeButton(R.string.str0052, null).show();
        } else {
            showRenameOrList();
        }
    }
}
