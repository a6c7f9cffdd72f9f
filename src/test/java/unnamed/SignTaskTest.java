/*
 * Tests APK signing from Main: an unsigned APK is tapped, its APK action's Sign item is chosen,
 * and the picker is confirmed. The other key tests reuse keyPicker and awaitSigned. The single
 * test here signs with the first listed key and checks with the JDK's verifying JarFile that every
 * non-META-INF entry carries that certificate. It also checks that the stored entry stays stored.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import bin.mt.mtza.Main;
import bin.mt.mtza.OpenFromMain;
import bin.mt.mtza.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.Enumeration;
import java.util.jar.*;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class SignTaskTest {

    /** An unsigned APK: a stored entry, a deflated one and one whose name wraps a manifest line. */
    static File makeApk(File dir) throws IOException {
        File apk = new File(dir, "app.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // A STORED entry needs its size and CRC set before putNextEntry; an empty entry has
            // size 0 and CRC 0.
            ZipEntry entry = new ZipEntry("resources.arsc");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(0);
            entry.setCrc(0);
            out.putNextEntry(entry);
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[5000]);
            // A long name makes its manifest line longer than the 72-byte line limit of JAR
            // manifests, so the line has to be wrapped.
            out.putNextEntry(new ZipEntry("res/drawable-xxhdpi-v4/a_rather_long_resource_file_name_for_wrapping.png"));
        }
        return apk;
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Main on dir with app.apk: a tap opens it as an archive, its APK action's Sign shows the key picker. */
    static Spinner keyPicker(File dir) throws IOException {
        makeApk(dir);
        Main main = OpenFromMain.start(dir);
        OpenFromMain.tap(main, "app.apk");
        // str0048 is the archive's APK action. Its OK opens the Sign dialog, and the Spinner is
        // found in the latest dialog after the looper idles.
        shadowOf(main).clickMenuItem(R.string.str0048);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return OpenFromMain.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Spinner.class);
    }

    /** Waits until the signing's progress dialog, the latest one, closes. */
    static void awaitSigned() throws Exception {
        ShadowLooper.idleMainLooper();
        // The progress dialog is captured once, so dialogs shown later cannot change which one is
        // awaited.
        final android.app.Dialog progress = ShadowDialog.getLatestDialog();
        OpenFromMain.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void signsAnApkWithTheChosenKey() throws Exception {
        File dir = tmp.getRoot();
        keyPicker(dir);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitSigned();
        File signed = new File(dir, "app_sign.apk");
        SigningKey key = KeyManager.keyList.get(0);
        java.security.cert.Certificate cert = java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(key.openCertificate());
        int checked = 0;
        try (JarFile jar = new JarFile(signed, true)) {
            assertNotNull(jar.getEntry("META-INF/CERT.RSA"));
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                // A verifying JarFile gives an entry's certificates only after its data has been
                // read to the end.
                IoUtil.readAll(jar.getInputStream(entry));
                if (!entry.getName().startsWith("META-INF/")) {
                    assertNotNull(entry.getName(), entry.getCertificates());
                    assertArrayEquals(cert.getEncoded(), entry.getCertificates()[0].getEncoded());
                    checked++;
                }
            }
            assertEquals(ZipEntry.STORED, jar.getEntry("resources.arsc").getMethod());
        }
        // All three entries of makeApk are outside META-INF, so each must have been checked.
        assertEquals(3, checked);
    }
}
