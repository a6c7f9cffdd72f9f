/*
 * Main-thread handler that turns a file job's messages into dialog updates: what 0 sets the
 * progress to arg1, 1 swaps the message, 2 reports success and 3 reports the Throwable carried in
 * obj. Any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import bin.mt.mtza.R;

final class ProgressHandler2 extends Handler {
    boolean firstUpdate;
    final FolderListing finishCallback;
    final DialogHost errorCallback;
    final TaskProgressDialog dialog;
    final DialogOwner owner;

    ProgressHandler2(final DialogOwner owner, final TaskProgressDialog dialog, final DialogHost errorCallback, final FolderListing finishCallback) {
        this.firstUpdate = true;
        this.owner = owner;
        this.dialog = dialog;
        this.errorCallback = errorCallback;
        this.finishCallback = finishCallback;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 0:
                // The progress text is set only on the first update, not on every tick.
                if (this.firstUpdate) {
                    this.firstUpdate = false;
                    this.dialog.showMessage(R.string.str0205);
                }
                this.dialog.setProgress(message.arg1);
                return;
            case 1:
                this.dialog.showMessage(R.string.str0338);
                return;
            case 2:
                this.dialog.dialog.dismiss();
                // On success the current folder is announced as changed, the target's name is
                // added to its selection and the listing reloads.
                this.errorCallback.postEvents(new FileEvent[] { FileEvent.of(this.finishCallback.currentPath) });
                this.finishCallback.selection.add(SafDocumentFile.nameFromUri(this.owner.targetUri));
                this.finishCallback.navigateTo(false, null, false);
                return;
            case 3:
                this.dialog.dialog.dismiss();
                final Throwable throwable = (Throwable) message.obj;
                String text = throwable.getMessage();
                // A Throwable without a message falls back to toString, which at least names its
                // class.
                if (TextUtils.isEmpty(text)) {
                    text = throwable.toString();
                }
                this.errorCallback.showError(text);
                break;
            default:
                break;
        }
    }
}
