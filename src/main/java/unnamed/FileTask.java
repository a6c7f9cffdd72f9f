/*
 * Base for a one-shot file operation started from an ArchiveBrowser. onConfirm applies the
 * opposite of info.enabled through ItemPreferences, and ensureWritable then tries to make the
 * parent directory of sourcePath writable. On success it shows a progress dialog and starts a
 * FileTaskWorker thread, while FileTaskHandler updates that dialog from the fields here.
 * Subclasses supply onSuccess and onFailure, which end the task.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import bin.mt.mtza.R;

import java.io.File;

public abstract class FileTask {

    /**
     * Set only when ensureWritable had to chmod the parent directory; the handler then restores
     * permissionMode on that path after success or failure.
     */
    String permissionPath = null;
    String permissionMode = null;

    // Progress dialog
    TaskProgressDialog progressDialog;
    /**
     * Read by FileTaskHandler when it receives messages 0, 1 and 3.
     */
    String title;
    String message;
    int progressValue;
    int progressMax;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the task, and that thread must have one.
     */
    public final Handler handler = new FileTaskHandler(this);
    long lastUpdate = 0L;

    final ArchiveBrowser host;
    final TaskCallback callback;
    final File sourceFile;

    public FileTask(ArchiveBrowser host, TaskCallback callback, File file) {
        this.host = host;
        this.callback = callback;
        this.sourceFile = file;
    }

    private void runInBackground() {
        // The dialog is created before the worker starts, so progressDialog is already set by the
        // time the handler uses it.
        progressDialog = new TaskProgressDialog(host.host.activity).setIndeterminate().setMessage("..").show();
        new FileTaskWorker(this).start();
    }

    protected abstract void onFailure();

    protected abstract void onSuccess();

    final void onConfirm(ItemInfo info, int which) {
        // Only the positive button goes on; any other button, or a failed apply that first shows a
        // toast, ends in onFailure.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (ItemPreferences.apply(info, !info.enabled)) {
                ensureWritable();
                return;
            } else {
                host.host.showToast(R.string.str00be);
            }
        }
        onFailure();
    }

    final void ensureWritable() {
        final File dir = new File(host.sourcePath).getParentFile();
        if (FileUtils.isRootPath(dir)) {
            runInBackground();
            return;
        }
        permissionMode = ShellUtils.getPermissions(dir.getPath());
        // Only a nine-character mode string leads to chmod 777. If the directory is writable
        // afterwards, the path is recorded for restoring and the work starts. Otherwise the saved
        // mode is put back at once. In either failing case, whether the mode string has some other
        // length or the directory stays unwritable, an error dialog naming sourcePath is shown.
        if (permissionMode.length() == 9) {
            permissionMode = ShellUtils.withWriteBit(permissionMode, false);
            ShellUtils.chmod(dir.getPath(), "777");
            if (dir.canWrite()) {
                permissionPath = dir.getPath();
                runInBackground();
                return;
            } else {
                ShellUtils.chmod(dir.getPath(), permissionMode);
            }
        }
        host.host.newDialog()
                .setTitle(R.string.str00b1)
                .setMessage(host.host.getString(R.string.str033e, host.sourcePath))
                .setPositiveButton(R.string.str0063, null)
                .setOnDismissListener(new FileTaskRetryListener(this))
                .show();
    }

    /**
     * Ends the task through onFailure.
     */
    final void retry() {
        onFailure();
    }

}
