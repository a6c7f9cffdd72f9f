/*
 * Opens the system uninstall screen for the package whose signatures differed, and records an
 * UninstallCallback for the task in Main.pendingUninstalls under the hash of the package name, so
 * the task can be found again by that key.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import bin.mt.mtza.Main;

final class UninstallClickListener implements DialogInterface.OnClickListener {
    private final SignatureCheckTask owner;

    UninstallClickListener(SignatureCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final SignatureCheckTask task = owner;
        // A package: URI with ACTION_DELETE asks the system to uninstall that package.
        final Uri uri = Uri.fromParts("package", task.parent.packageName, null);
        final Intent intent = new Intent(Intent.ACTION_DELETE, uri);

        task.parent.owner.ui.activity.startActivity(intent);

        Main.pendingUninstalls.put(task.parent.packageName.hashCode(), new UninstallCallback(task));
    }
}
