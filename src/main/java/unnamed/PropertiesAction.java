package unnamed;

import android.content.DialogInterface;

/**
 * One showing of the properties dialog: the size threads add their counts here and stop once
 * the dialog is dismissed.
 */
final class PropertiesAction implements DialogInterface.OnDismissListener {
    final FolderListing owner;
    PropertiesDialog dialog;
    volatile boolean cancelled;
    long size;
    int files;
    int folders;

    PropertiesAction(FolderListing owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        cancelled = true;
    }
}
