/*
 * Renames one remote entry in the background, from originalName to newName, inside the dialog's
 * folder. The input dialog is dismissed and a toast is shown before the work starts. On success,
 * the new name is selected and the listing is reloaded.
 */
package unnamed;

import bin.mt.mtza.R;

import java.io.IOException;

final class RenameTask extends BackgroundTask {
    final RenameConfirmDialog dialog;
    final String newName;

    RenameTask(RenameConfirmDialog dialog, String newName) {
        this.dialog = dialog;
        this.newName = newName;
    }

    @Override
    protected final void doInBackground() throws IOException, FtpLoginException, FtpReplyException {
        dialog.controller.fileList.reconnect();
        // Both paths are the folder joined to the name with no separator, so the folder must end
        // with "/".
        dialog.controller.fileList.ftpClient.rename(dialog.directory + dialog.originalName, dialog.directory + newName);
    }

    @Override
    protected final void onPreExecute() {
        dialog.dialog.dismiss();
        showToast(dialog.controller.fileList.host.activity, R.string.str0245);
    }

    @Override
    protected final void onError(Exception e) {
        dialog.controller.fileList.host.showError(e);
    }

    @Override
    protected final void onPostExecute() {
        // The name is selected before the reload, so the refreshed listing can mark it.
        dialog.controller.fileList.selection.add(newName);
        dialog.controller.fileList.navigateTo(true, null, false);
    }

    @Override
    protected final void onCancel() {
        cancelTask();
    }
}
