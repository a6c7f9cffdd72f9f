package unnamed;

import android.content.DialogInterface;
import android.view.View;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.File;

/**
 * The local pane's rename dialog for one entry of directory (which ends with "/"). A case-only
 * change goes through a temporary name. With an extra button (a writable "x.bak"), that button
 * restores the backup: "x.bak" becomes "x", replacing it.
 */
final class RenameDialogBuilder extends ConfirmDialog {
    private final FileActionHandler handler;
    private final String originalName;
    private final String directory;

    RenameDialogBuilder(FileActionHandler handler, Main activity, int extraButton, String originalName, String directory) {
        super(activity);
        this.handler = handler;
        this.originalName = originalName;
        this.directory = directory;
        if (extraButton != -1) {
            // The title is set before build(), which hides an empty title row.
            setTitle(R.string.str019a);
            build();
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(extraButton), (DialogInterface.OnClickListener) null);
            linkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String target = RenameDialogBuilder.this.originalName.substring(0, RenameDialogBuilder.this.originalName.length() - 4);
                    File file = new File(RenameDialogBuilder.this.directory, target);
                    FileUtils.delete(file);
                    rename(target);
                }
            };
            autoClose = true;
        }
    }

    @Override
    protected void validateAndSubmit() {
        String newName = getInputText();
        FolderListing owner = handler.owner;
        if (newName.equals(originalName) || newName.length() == 0) {
            dialog.dismiss();
        } else if (newName.contains("\\") || newName.contains("/")) {
            owner.host.showMessage(R.string.str00d8);
        } else if (!newName.equalsIgnoreCase(originalName) && new File(directory, newName).exists()) {
            owner.host.showMessage(R.string.str00d0);
        } else if (rename(newName)) {
            dialog.dismiss();
        }
    }

    /** Renames the entry to newName and shows it marked in the pane; false (with a message) if it failed. */
    private boolean rename(String newName) {
        FolderListing owner = handler.owner;
        File from = new File(directory, originalName);
        File to = new File(directory, newName);
        boolean done;
        if (newName.equalsIgnoreCase(originalName)) {
            File temp = new File(directory, originalName + "_" + System.currentTimeMillis());
            done = from.renameTo(temp) && temp.renameTo(to);
        } else {
            done = from.renameTo(to);
        }
        if (!done) {
            owner.host.showMessage(owner.getString(R.string.cannot_rename, originalName));
            return false;
        }
        App.notifyMoved(from.getPath(), to.getPath());
        owner.selection.add(newName);
        owner.navigateTo(true, null, false);
        return true;
    }
}
