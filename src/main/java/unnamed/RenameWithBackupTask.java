/*
 * Carries out a case-only rename as two server renames through a temporary path. The input dialog
 * is dismissed before the work starts, and on success the new name is selected and the listing is
 * reloaded, as in RenameTask.
 */
package unnamed;

import bin.mt.mtza.R;

import java.io.IOException;

final class RenameWithBackupTask extends BackgroundTask {
    final RenameConfirmDialog dialog;
    final String oldPath;
    final String backupPath;
    final String newPath;
    final String newName;

    RenameWithBackupTask(RenameConfirmDialog dialog, String oldPath, String backupPath, String newPath, String newName) {
        this.dialog = dialog;
        this.oldPath = oldPath;
        this.backupPath = backupPath;
        this.newPath = newPath;
        this.newName = newName;
    }

    @Override
    protected final void doInBackground() throws IOException, FtpLoginException, FtpReplyException {
        // The connection is restored before either rename is sent.
        dialog.controller.fileList.reconnect();
        dialog.controller.fileList.ftpClient.rename(oldPath, backupPath);
        // This runs only if the first rename returned without throwing. An exception from either
        // call goes to onError.
        dialog.controller.fileList.ftpClient.rename(backupPath, newPath);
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
        dialog.controller.fileList.selection.add(newName);
        dialog.controller.fileList.navigateTo(true, null, false);
    }

    @Override
    protected final void onCancel() {
        cancelTask();
    }
}
