package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import bin.mt.mtza.R;

import java.io.File;

/**
 * The file manager's install action on an APK: asks whether to install it, checks its signature
 * against the installed app (ApkInstallDialog) and hands it to the system installer.
 */
public final class ApkInstaller {
    public final DialogHost ui;

    public ApkInstaller(DialogHost ui) {
        this.ui = ui;
    }

    /** Opens the install dialog for the APK; an unreadable APK gives str002a. */
    public void install(File apk) {
        PackageInfo info = ui.activity.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        if (info == null) {
            ui.showMessage(R.string.str002a);
            return;
        }
        new ApkInstallDialog(this, apk, Uri.fromFile(apk), info.packageName).show();
    }

    void startInstaller(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ui.activity.startActivity(intent);
    }
}
