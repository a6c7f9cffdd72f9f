/*
 * Checks the name typed into the rename dialog and starts the matching task. Unchanged or empty
 * input only closes the dialog. Names with a slash or backslash are rejected, and case-only
 * changes go through RenameWithBackupTask. Any other name is refused if it matches an entry in the
 * listing, otherwise it is passed to RenameTask.
 */
package unnamed;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

public final class RenameConfirmDialog extends ConfirmDialog {
    final RenameController controller;
    final String originalName;
    final String directory;

    public RenameConfirmDialog(RenameController controller, BaseActivity activity, String originalName, String directory) {
        super(activity);
        this.controller = controller;
        this.originalName = originalName;
        this.directory = directory;
    }

    @Override
    protected final void validateAndSubmit() {
        String newName = getInputText();
        if (newName.equals(originalName) || newName.length() == 0) {
            dialog.dismiss();
        } else if (newName.contains("\\") || newName.contains("/")) {
            // The dialog stays open after this message, so the user can correct the name.
            controller.fileList.host.showMessage(R.string.str00d8);
        } else if (newName.equalsIgnoreCase(originalName)) {
            // Case-only change: rename through a temporary name first
            String oldPath = directory + originalName;
            // The temporary path is the old path plus an underscore and the current millisecond
            // time.
            String backupPath = oldPath + "_" + System.currentTimeMillis();
            String newPath = directory + newName;
            new RenameWithBackupTask(this, oldPath, backupPath, newPath, newName).execute();
        } else {
            // The match ignores case and skips header rows, so an existing "A.txt" blocks a new
            // name "a.txt".
            for (FileEntry entry : controller.fileList.entries) {
                if (!entry.isHeader() && entry.name.equalsIgnoreCase(newName)) {
                    controller.fileList.host.showMessage(R.string.str00d0);
                    return;
                }
            }
            new RenameTask(this, newName).execute();
        }
    }
}
