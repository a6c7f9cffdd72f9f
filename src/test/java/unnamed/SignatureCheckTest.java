/*
 * Tests the signature check made before installing an APK, with ShadowArchiveSignatures giving the
 * APK's signers. Test APKs come from aapt on the PATH and are optionally signed with the test key.
 * A PackageInfo for PKG is registered as installed with a chosen certificate. The test presses
 * Install and reads the activity started, if any, or the message shown. Each case sets the
 * installed state and then compares the outcome.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import bin.mt.mtza.Main;
import bin.mt.mtza.OpenFromMain;
import bin.mt.mtza.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArchiveSignatures.class)
public class SignatureCheckTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The package name written into every test manifest and looked up in the package manager.
     */
    static final String PKG = "t.app";

    /** An APK with a manifest compiled by Debian's aapt, signed with the test key if signed. */
    static File apk(File dir, boolean signed) throws Exception {
        // The manifest has only a package name; aapt compiles it into unsigned.apk against the
        // framework-res.apk at a fixed system path.
        File manifest = new File(dir, "AndroidManifest.xml");
        try (FileWriter out = new FileWriter(manifest)) {
            out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + PKG + "\"/>");
        }
        File apk = new File(dir, "unsigned.apk");
        // A nonzero exit, for example aapt missing from the PATH, fails the test here.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
        if (signed) {
            File out = new File(dir, "signed.apk");
            // The progress listener does nothing; it is passed only because sign takes one.
            ApkSigner.sign(TestKeyPair.getInstance(), apk, out, new ProgressListener() {
                public void onStatus(int status) { }
                public void onProgress(int current, int total) { }
            });
            return out;
        }
        return apk;
    }

    /**
     * Registers PKG as installed with one signature made from the given bytes.
     */
    static void installed(Main main, byte[] cert) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.signatures = new Signature[]{new Signature(cert)};
        shadowOf(main.getPackageManager()).installPackage(info);
    }

    /** Opens the install dialog from Main's host, presses Install and waits for the check. */
    static String pressInstall(Main main, File apk) throws Exception {
        new ApkInstaller(main.host).install(apk);
        return pressInstall(main);
    }

    static String pressInstall(Main main) throws Exception {
        ShadowLooper.idleMainLooper();
        final AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Stops waiting when a newer dialog replaces the install dialog or when the install dialog
        // closes.
        OpenFromMain.waitFor(() -> ShadowDialog.getLatestDialog() != install || !install.isShowing());
        return started(main);
    }

    static String started(Main main) {
        // getNextStartedActivity takes the intent off the queue, so each call sees only activities
        // started since the last one. Null means nothing was started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void checksTheSignatureBeforeInstalling() throws Exception {
        File unsigned = apk(tmp.getRoot(), false);
        // Both APKs go in the same folder: this call rewrites unsigned.apk and then signs it into
        // signed.apk.
        File apk = apk(tmp.getRoot(), true);
        String view = Intent.ACTION_VIEW + " " + Uri.fromFile(apk);
        ActivityController<Main> controller = OpenFromMain.controller(tmp.getRoot());
        Main main = controller.get();
        // A tap opens the APK as an archive, its APK action offers Install; not installed: the
        // install goes on.
        OpenFromMain.tap(main, apk.getName());
        shadowOf(main).clickMenuItem(R.string.str0048);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // With PKG not installed, Install goes straight to an ACTION_VIEW intent for the APK file.
        assertEquals(view, pressInstall(main));
        // An unsigned APK gives its message.
        installed(main, new byte[]{1});
        // An unsigned APK over an installed package starts nothing and shows str002a.
        assertNull(pressInstall(main, unsigned));
        assertEquals(main.getString(R.string.str002a), OpenFromMain.message());
        // Removed so that the next installed call is the only installed package.
        shadowOf(main.getPackageManager()).removePackage(PKG);
        // Installed with the same certificate: the install goes on.
        installed(main, java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(TestKeyPair.getInstance().openCertificate()).getEncoded());
        assertEquals(view, pressInstall(main, apk));
        // Another signer: the uninstall prompt starts the uninstaller; back with the app gone, the
        // install goes on.
        installed(main, new byte[]{1, 2, 3});
        // A different signer starts nothing yet and asks, with str002b, to uninstall first.
        assertNull(pressInstall(main, apk));
        assertEquals(main.getString(R.string.str002b), OpenFromMain.message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK on that prompt starts ACTION_DELETE for "package:t.app".
        assertEquals(Intent.ACTION_DELETE + " package:" + PKG, started(main));
        shadowOf(main.getPackageManager()).removePackage(PKG);
        // Removing the package and resuming the activity lets the pending install go on, and the
        // ACTION_VIEW intent follows.
        controller.pause().resume();
        assertEquals(view, started(main));
    }
}
