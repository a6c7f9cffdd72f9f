package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowArchiveSignatures.class)
public class SignatureCheckTest {
    static final String PKG = "t.app";

    /** An APK with a compiled manifest (Debian's aapt), signed with the test key unless unsigned. */
    static File apk(File dir, boolean signed) throws Exception {
        File manifest = new File(dir, "AndroidManifest.xml");
        try (FileWriter out = new FileWriter(manifest)) {
            out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + PKG + "\"><uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"28\"/></manifest>");
        }
        File unsigned = new File(dir, "unsigned.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", unsigned.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        if (!signed) {
            return unsigned;
        }
        File apk = new File(dir, "signed.apk");
        ApkSigner.sign(TestKeyPair.getInstance(), unsigned, apk, new ProgressListener() {
            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onProgress(int current, int total) {
            }
        });
        return apk;
    }

    static void installed(Main main, byte[] cert) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.signatures = new Signature[]{new Signature(cert)};
        shadowOf(main.getPackageManager()).installPackage(info);
    }

    /** Opens the install dialog for apk from Main's host, presses Install and waits for the check. */
    static void pressInstall(Main main, File apk) throws Exception {
        new ApkInstaller(main.host).install(apk);
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(-1).performClick();
        final android.app.Dialog install = dialog;
        DexMergeTest.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != install
                || !install.isShowing() || shadowOf(main).peekNextStartedActivity() != null);
    }

    static String startedAction(Main main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void checksTheSignatureBeforeInstalling() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        File apk = apk(main.getCacheDir(), true);
        byte[] cert = java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(TestKeyPair.getInstance().openCertificate()).getEncoded();

        // Not installed: the install goes on.
        pressInstall(main, apk);
        assertEquals(Intent.ACTION_VIEW + " " + android.net.Uri.fromFile(apk), startedAction(main));

        // Installed with the same certificate: the install goes on.
        installed(main, cert);
        pressInstall(main, apk);
        assertEquals(Intent.ACTION_VIEW + " " + android.net.Uri.fromFile(apk), startedAction(main));

        // Another signer: the uninstall prompt, whose OK starts the uninstaller; back from it with
        // the app gone, the install goes on.
        installed(main, new byte[]{1, 2, 3});
        pressInstall(main, apk);
        assertEquals(main.getString(R.string.str002b), DexMergeTest.message());
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_DELETE + " package:" + PKG, startedAction(main));
        shadowOf(main.getPackageManager()).removePackage(PKG);
        controller.pause().resume();
        assertEquals(Intent.ACTION_VIEW + " " + android.net.Uri.fromFile(apk), startedAction(main));
    }

    @Test
    public void anUnsignedApkGivesItsMessage() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        installed(main, new byte[]{1});
        pressInstall(main, apk(main.getCacheDir(), false));
        assertEquals(main.getString(R.string.str002a), DexMergeTest.message());
        assertNull(startedAction(main));
    }
}
