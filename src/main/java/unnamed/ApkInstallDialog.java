package unnamed;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import bin.mt.mtza.R;

import java.io.File;

/**
 * The install dialog of one APK. Its install button first runs SignatureCheckTask; the install
 * goes on (continueInstall) once the check passed or the installed app was uninstalled.
 */
final class ApkInstallDialog implements View.OnClickListener {
    final ApkInstaller owner;
    /** The APK; null while only the source Uri is known (the check copies it first). */
    File apkFile;
    final Uri source;
    final String packageName;
    AlertDialogWrapper dialog;

    ApkInstallDialog(ApkInstaller owner, File apkFile, Uri source, String packageName) {
        this.owner = owner;
        this.apkFile = apkFile;
        this.source = source;
        this.packageName = packageName;
    }

    void show() {
        dialog = owner.ui.newDialog().setTitle(R.string.install).setMessage(packageName)
                .setPositiveButton(R.string.install, null)
                .setNegativeButton(R.string.str0052, null).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        button.setEnabled(false);
        new SignatureCheckTask(this, false, button).execute();
    }

    void continueInstall() {
        dialog.dismiss();
        owner.startInstaller(apkFile);
    }
}
