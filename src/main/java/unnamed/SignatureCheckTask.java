/*
 * Before an APK install, compares the signing certificates of the installed package with those
 * inside the APK. A content source is first copied to a temporary .apk file kept on the parent
 * dialog; with saveOnly set the task stops after that copy. Each certificate set is hashed into
 * one digest and hex string. onPostExecute continues the install when nothing is installed or both
 * strings match, reports an archive whose signatures cannot be read, and on a mismatch offers to
 * uninstall the installed package. The progress dialog appears only if the check lasts beyond 300
 * ms.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

final class SignatureCheckTask extends BackgroundTask {
    final ApkInstallDialog parent;
    final boolean saveOnly;
    final View button;
    /**
     * Null when the package is not installed or its signatures cannot be read.
     */
    String localSignature = null;
    /**
     * Stays null only when the archive's package info or signatures cannot be read.
     */
    String archiveSignature = null;
    PackageManager packageManager = App.instance.getPackageManager();

    /**
     * Shows the progress dialog, posted with a delay so that quick checks
     * never display it.
     */
    Runnable showDialogRunnable = () -> {
        if (dialog != null) {
            dialog.show();
        }
    };

    SignatureCheckTask(ApkInstallDialog parent, boolean saveOnly, View button) {
        this.parent = parent;
        this.saveOnly = saveOnly;
        this.button = button;
    }

    @Override
    protected final void doInBackground() throws IOException {
        if (parent.apkFile == null) {
            File apkFile = AppConfig.newTempFileWithExtension("apk");

            FileUtils.write(apkFile, SafFileAccess.openInputStream(parent.source));
            // Kept only once the copy is whole, so a failed copy is made again on retry.
            parent.apkFile = apkFile;

            if (saveOnly) return;
        }

        try {
            // getPackageInfo throws when the package is not installed; the catch below leaves
            // localSignature null in that case.
            PackageInfo packageInfo = packageManager.getPackageInfo(parent.packageName, PackageManager.GET_SIGNATURES);

            if (packageInfo != null && packageInfo.signatures != null) {
                final MessageDigest digest = HexUtil.primaryDigest();

                // All certificates feed one digest in the order returned, so the same certificates
                // in the same order give the same string.
                for (Signature target : packageInfo.signatures) {
                    digest.update(target.toByteArray());
                }

                localSignature = HexUtil.toHex(digest.digest());
            }
        } catch (Throwable ignored) {}

        final String apkPath = parent.apkFile.getPath();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);

        if (packageInfo != null && packageInfo.signatures != null) {
            // With no installed copy there is nothing to compare against, so the archive is only
            // marked readable, without hashing.
            if (localSignature == null) {
                archiveSignature = "";
            }
            else {
                final MessageDigest digest = HexUtil.primaryDigest();

                for (Signature target : packageInfo.signatures) {
                    digest.update(target.toByteArray());
                }

                archiveSignature = HexUtil.toHex(digest.digest());
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        createProgress(parent.owner.ui.activity);

        // Delayed by 300 ms, so a check that finishes sooner can leave the dialog unshown.
        handler.postDelayed(showDialogRunnable, 300);
    }

    @Override
    protected final void onError(Exception e) {
        parent.owner.ui.showError(e);
    }

    @Override
    protected final void onPostExecute() {
        if (saveOnly) {
            parent.continueInstall();
        }
        else if (archiveSignature == null) {
            parent.owner.ui.showMessage(R.string.str002a);
        }
        else if (localSignature == null || archiveSignature.equals(localSignature)) {
            parent.continueInstall();
        }
        else {
            parent.owner.ui.newDialog()
                .setTitle(R.string.str0335)
                .setMessage(R.string.str002b)
                .setPositiveButton(R.string.str01ca, new UninstallClickListener(this))
                .setNegativeButton(R.string.str0052, null)
                .show();
        }
    }

    @Override
    protected final void onCancel() {
        // Drops the pending show if it has not fired yet.
        handler.removeCallbacks(showDialogRunnable);
        dismissProgress();

        // Re-enables the button only while the parent dialog is still showing, so the action can
        // be tried again.
        if (parent.dialog.isShowing()) {
            button.setEnabled(true);
        }
    }
}
