/*
 * Applies a batch of renames in one remote folder in the background, one pair at a time, and then
 * reports the outcome. oldNames and newNames are parallel arrays read at the same index. Each pair
 * that cannot be renamed adds its old name to the shared failedNames list, which onPostExecute
 * reads to choose between a success message and a dialog listing the failures. Each name that is
 * renamed is added to the file list's selection before the listing is reloaded. The progress
 * dialog shows the old name of the pair being handled.
 */
package unnamed;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bin.mt.mtza.R;

import java.util.ArrayList;

final class BatchRenameTask extends BackgroundTask {
    final RenamePreviewDialog previewDialog;
    final String[] oldNames;
    final String[] newNames;
    final String directory;
    final ArrayList failedNames;
    final AlertDialogWrapper progressDialog;

    BatchRenameTask(RenamePreviewDialog previewDialog, String[] oldNames, String[] newNames, String directory, ArrayList failedNames, AlertDialogWrapper progressDialog) {
        this.previewDialog = previewDialog;
        this.oldNames = oldNames;
        this.newNames = newNames;
        this.directory = directory;
        this.failedNames = failedNames;
        this.progressDialog = progressDialog;
    }

    @Override
    protected final void doInBackground() {
        previewDialog.controller.fileList.reconnect();
        // newNames is indexed with the same i, so it must be at least as long as oldNames.
        for (int i = 0; i < oldNames.length; i++) {
            final String message = oldNames[i];
            // The name is copied into a final local so the lambda can capture it, and the dialog
            // update is posted through the inherited handler instead of being made directly from
            // this background method.
            handler.post(() -> progressDialog.setMessage(message));
            String oldName = oldNames[i];
            String newName = newNames[i];
            // An unchanged or empty new name is skipped without a rename and is not counted as a
            // failure.
            if (newName.equals(oldName) || newName.length() == 0) {
                continue;
            }
            if (newName.equalsIgnoreCase(oldName)) {
                // Case-only change: rename through a temporary name first
                String oldPath = directory + oldName;
                // The temporary name is the old path with an underscore and the current
                // millisecond time appended, so it differs from both the old name and the new one.
                String backupPath = oldPath + "_" + System.currentTimeMillis();
                String newPath = directory + newName;
                // The && means a failed first rename stops the second one. If only the second
                // rename fails, the file goes back to its old name, under which it is reported.
                boolean moved = previewDialog.controller.renameFile(oldPath, backupPath);
                if (moved && previewDialog.controller.renameFile(backupPath, newPath)) {
                    previewDialog.controller.fileList.selection.add(newName);
                } else {
                    if (moved) {
                        previewDialog.controller.renameFile(backupPath, oldPath);
                    }
                    failedNames.add(oldName);
                }
            } else {
                // For any other change, an existing name is treated as a failure and no rename is
                // tried.
                if (previewDialog.controller.nameExists(newName)) {
                    failedNames.add(oldName);
                } else if (previewDialog.controller.renameFile(directory + oldName, directory + newName)) {
                    previewDialog.controller.fileList.selection.add(newName);
                } else {
                    failedNames.add(oldName);
                }
            }
        }
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onError(Exception e) {
        previewDialog.controller.fileList.host.showError(e);
    }

    @Override
    protected final void onPostExecute() {
        // The listing is reloaded before the result is reported, so renamed entries appear with
        // the new selection applied.
        previewDialog.controller.fileList.navigateTo(true, null, false);
        // An empty failure list gives one short message. Otherwise a dialog lists each old name
        // that was not renamed.
        if (failedNames.size() == 0) {
            previewDialog.controller.fileList.host.showMessage(R.string.str02a8);
        } else {
            RenameController controller = previewDialog.controller;
            View view = controller.fileList.host.inflate(R.layout.layout0067);

            ((TextView) view.findViewById(R.id.id0197)).setText(R.string.str0243);
            ListView listView = (ListView) view.findViewById(R.id.id00b2);
            ListUtils.configure(listView);
            // The adapter is given the same failedNames list that doInBackground filled.
            listView.setAdapter(new ArrayAdapter<>(controller.fileList.host.activity, R.layout.layout00b8, failedNames));

            controller.fileList.host.newDialog().setView(view).setPositiveButton(R.string.str0063, null).show();
        }
    }

    @Override
    protected final void onCancel() {
        progressDialog.dismiss();
    }
}
