package unnamed;

import android.content.DialogInterface;

/**
 * The properties dialog's "Open" button: opens the entry as a tap on it in the pane would.
 */
final class PropertiesOpenListener implements DialogInterface.OnClickListener {
    private final PropertiesDialog dialog;
    private final FileEntry entry;

    PropertiesOpenListener(PropertiesDialog dialog, FileEntry entry) {
        this.dialog = dialog;
        this.entry = entry;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        FolderListing owner = dialog.owner;
        for (int i = 0; i < owner.entries.length; i++) {
            if (owner.entries[i] == entry) {
                owner.onItemClick(null, null, i, i);
                return;
            }
        }
    }
}
