/*
 * Deletes every selected remote entry in the background, sending directories and files to the
 * deleter's two delete methods. The deleter holds the shared state. Its dialog is created in
 * onPreExecute with the deleter as the button listener, and its cancelled flag is checked after
 * each entry. onCancel reloads the listing and dismisses that dialog.
 */
package unnamed;

import bin.mt.mtza.R;

import java.io.IOException;

final class EntryProcessingTask extends BackgroundTask {
    final FtpDeleter deleter;

    EntryProcessingTask(FtpDeleter deleter) {
        this.deleter = deleter;
    }

    @Override
    protected final void doInBackground() throws IOException, FtpLoginException, FtpReplyException {
        // The connection is restored before any delete is sent.
        deleter.list.reconnect();
        for (FileEntry entry : deleter.list.getSelectedEntries()) {
            if (entry.isDirectory()) {
                deleter.deleteDirectory(entry.path(), entry.name);
            } else {
                deleter.deleteFile(entry.path(), entry.name);
            }
            // The flag is checked only after a delete returns, so the entry being deleted always
            // finishes before the loop stops.
            if (deleter.cancelled) {
                return;
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        // The dialog cannot be closed with Back, and its only button is wired to the deleter.
        deleter.dialog = deleter.list.host.newDialog()
                .notCancelable()
                .setTitle(R.string.str023f)
                .setMessage(R.string.str0202)
                .setPositiveButton(R.string.str0052, deleter)
                .show();
    }

    @Override
    protected final void onError(Exception e) {
        deleter.list.host.showError(e);
    }

    @Override
    protected final void onPostExecute() {
    }

    @Override
    protected final void onCancel() {
        deleter.list.loadListing();
        deleter.dialog.dismiss();
    }
}
