/*
 * Handles confirmation of a batch rename preview. It closes the batch settings dialog, shows a
 * non-cancelable progress dialog that starts with the first old name, and starts BatchRenameTask
 * with a new, empty failure list.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

import java.util.ArrayList;

final class RenamePreviewClickListener implements DialogInterface.OnClickListener {
    private final RenamePreviewDialog previewDialog;
    private final String[] oldNames;
    private final String[] newNames;
    private final String directory;

    RenamePreviewClickListener(RenamePreviewDialog previewDialog, String[] oldNames, String[] newNames, String directory) {
        this.previewDialog = previewDialog;
        this.oldNames = oldNames;
        this.newNames = newNames;
        this.directory = directory;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RenamePreviewDialog previewDialog = this.previewDialog;
        String[] oldNames = this.oldNames;
        String[] newNames = this.newNames;
        String directory = this.directory;

        // The settings dialog is closed before the work starts.
        previewDialog.controller.batchDialog.dialog.dismiss();

        // The task fills this same list in the background and reads it in its post step.
        ArrayList<String> failedNames = new ArrayList<>();
        AlertDialogWrapper progressDialog = previewDialog.controller.fileList.host.newDialog()
                .setTitle(R.string.str0245)
                .setMessage(oldNames[0])
                .notCancelable()
                .show();

        new BatchRenameTask(previewDialog, oldNames, newNames, directory, failedNames, progressDialog).execute();
    }
}
