/*
 * Runs on the task's looper thread and turns each msg.what into a dialog update or an ending. 0
 * sets title and message, 1 sets the progress values, and 3 does both. -1 reports failure, -2
 * shows an error dialog with the text from msg.obj, and 2 completes the task.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.mt.mtza.R;

import java.io.File;

final class FileTaskHandler extends Handler {

    final FileTask owner;

    FileTaskHandler(FileTask owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                owner.progressDialog.setTitle(owner.title);
                owner.progressDialog.setMessage(owner.message);
                return;
            case 3:
                owner.progressDialog.setTitle(owner.title);
                owner.progressDialog.setMessage(owner.message);
            // Case 3 has no return and falls through, so it sets the title and message and then
            // the progress values.
            case 1:
                owner.progressDialog.setProgress(owner.progressValue);
                owner.progressDialog.setMax(owner.progressMax);
                return;
            case -1:
                // Puts back the directory mode that ensureWritable changed before reporting the
                // failure.
                if (owner.permissionPath != null) {
                    ShellUtils.chmod(owner.permissionPath, owner.permissionMode);
                }
                owner.progressDialog.dialog.dismiss();
                owner.host.host.showToast(R.string.str0026);
                owner.onFailure();
                return;
            case -2:
                owner.progressDialog.dialog.dismiss();
                owner.host.host.newDialog()
                        .setTitle(R.string.str00b1)
                        .setMessage((String) msg.obj)
                        .setPositiveButton(R.string.str0063, null)
                        .setOnDismissListener(new FileTaskHandlerRetryListener(this))
                        .show();
                return;
            case 2:
                if (owner.permissionPath != null) {
                    ShellUtils.chmod(owner.permissionPath, owner.permissionMode);
                }
                // On success, the processed file's name is added to the browser's selection, the
                // listing is reloaded, and a change event is posted for the formatted parent
                // folder of sourcePath before onSuccess runs.
                owner.host.selection.add(owner.sourceFile.getName());
                owner.host.navigateTo(true, null, false);
                String parent = PathFormatter.format(new File(owner.host.sourcePath).getParent());
                owner.host.host.postEvents(new FileEvent[]{FileEvent.of(parent)});
                owner.progressDialog.dialog.dismiss();
                owner.onSuccess();
        }
    }

    /**
     * Ends the owning task through onFailure.
     */
    final void notifyFailure() {
        owner.onFailure();
    }

}
