/*
 * Runs on the looper of the thread that built it. Message 0 puts its string into the progress
 * dialog. Message 1 ends the work: a non-empty report turns the dialog into a cancelable message,
 * and an empty one dismisses it. Both outcomes then refresh the target folder.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import bin.mt.mtza.R;

final class ProgressHandler extends Handler {
    final ProgressDialogTask owner;

    ProgressHandler(ProgressDialogTask task) {
        owner = task;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // The dialog is assumed to exist here; showProgress assigns it before the worker
                // starts.
                owner.progressDialog.setMessage((String) message.obj);
                break;
            case 1:
                if (owner.messages.length() > 0) {
                    // The final character is removed before display, so a buffer holding "abc"
                    // shows as "ab".
                    owner.messages.deleteCharAt(owner.messages.length() - 1);
                    owner.progressDialog.setMessage(owner.messages.toString());
                    owner.progressDialog.setTitle(R.string.str0170);
                    owner.progressDialog.setCancelable(true);
                } else {
                    owner.progressDialog.dismiss();
                }
                // Posted in both branches, so the target folder rescans whether or not there was a
                // report.
                owner.owner.host.postEvents(new FileEvent[]{FileEvent.of(owner.target.currentPath)});
                owner.target.navigateTo(false, null, false);
                break;
        }
    }
}
