package unnamed;

import android.content.pm.PackageManager;

import bin.mt.mtza.App;

/**
 * Run by Main when it comes back from the system uninstaller: once the installed app is gone, the
 * install of the APK goes on.
 */
final class UninstallCallback implements Runnable {
    private final SignatureCheckTask task;

    UninstallCallback(SignatureCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            App.instance.getPackageManager().getPackageInfo(task.parent.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            task.parent.continueInstall();
        }
    }
}
