/*
 * Holds a job's source and target URIs and shows the confirm dialog whose positive button starts
 * the job; host and task are filled in for later callbacks.
 */
package unnamed;

import android.net.Uri;

import bin.mt.mtza.R;

final class DialogOwner {
    ProgressListener task;
    DialogHost callbackOwner;
    Uri sourceUri;
    Uri targetUri;

    DialogOwner(final Uri sourceUri, final Uri targetUri) {
        this.sourceUri = sourceUri;
        this.targetUri = targetUri;
    }

    public final void showConfirmDialog(final DialogHost host, final FolderListing folderListing) {
        this.callbackOwner = host;
        host.newDialog().setTitle(R.string.str0093).setMessage(R.string.str0094).setNegativeButton(R.string.str0052, null).setPositiveButton(R.string.str01ca, new ProgressStartListener(this, host, folderListing)).show();
    }
}
