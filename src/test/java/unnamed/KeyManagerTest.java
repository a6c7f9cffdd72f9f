package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyManagerTest {

    static byte[] testKey() throws IOException {
        return IoUtil.readAll(TestKeyPair.getInstance().openPrivateKey());
    }

    static byte[] testCert() throws IOException {
        return IoUtil.readAll(TestKeyPair.getInstance().openCertificate());
    }

    @org.junit.Before
    public void emptyKeyFolder() {
        File[] files = KeyManager.getKeysDirectory().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Test
    public void listsKeysSavesPairsAndRemembersTheChoice() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        byte[] key = testKey();
        byte[] cert = testCert();
        File dir = KeyManager.getKeysDirectory();
        dir.mkdirs();
        write(new File(dir, "release.pk8"), key);
        write(new File(dir, "release.x509.pem"), cert);
        write(new File(dir, "lonely.pk8"), key);
        assertEquals("plain.key", PlainKeyPair.write("plain", key, cert).getName());
        assertEquals("plain1.key", PlainKeyPair.write("plain", key, cert).getName());
        assertEquals("locked.aes", EncryptedKeyPair.writeEncrypted("locked", key, cert, "secret").getName());

        Spinner spinner = new Spinner(main);
        KeyManager.loadKeys(spinner);
        List<String> names = new ArrayList<>();
        for (SigningKey k : KeyManager.keyList) {
            names.add(k.name);
        }
        assertEquals(main.getString(R.string.str02c7), names.get(0));
        assertEquals(5, names.size());
        assertTrue(names.containsAll(java.util.Arrays.asList("release", "plain", "plain1", "locked*")));
        assertEquals(0, spinner.getSelectedItemPosition());

        // A saved pair loads back with the same private key and certificate.
        int plain = names.indexOf("plain");
        SigningKey plainKey = KeyManager.keyList.get(plain);
        assertArrayEquals(key, IoUtil.readAll(plainKey.openPrivateKey()));
        assertArrayEquals(cert, IoUtil.readAll(plainKey.openCertificate()));

        spinner.setSelection(plain);
        assertEquals("plain", KeyManager.selectKey(spinner).name);
        Spinner again = new Spinner(main);
        KeyManager.loadKeys(again);
        assertEquals("plain", KeyManager.keyList.get(again.getSelectedItemPosition()).name);
    }

    @Test
    public void encryptedKeyUnlocksOnlyWithItsPassword() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        byte[] key = testKey();
        byte[] cert = testCert();
        File file = EncryptedKeyPair.writeEncrypted("locked", key, cert, "secret");
        SigningKey locked = new EncryptedKeyPair("locked*", file);
        assertTrue(locked.isEncrypted());
        final boolean[] verified = new boolean[1];
        KeyManager.verifyKey(locked, main, () -> verified[0] = true);
        ShadowLooper.idleMainLooper();
        ConfirmDialog dialog = (ConfirmDialog) shadowDialog();

        dialog.editText.setText("wrong");
        dialog.dialog.getButton(-1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(verified[0]);
        assertTrue(dialog.dialog.isShowing());
        assertEquals(main.getString(R.string.str0133), ShadowToast.getTextOfLatestToast());

        dialog.editText.setText("secret");
        dialog.dialog.getButton(-1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(verified[0]);
        assertFalse(dialog.dialog.isShowing());
        assertArrayEquals(key, IoUtil.readAll(locked.openPrivateKey()));
        assertArrayEquals(cert, IoUtil.readAll(locked.openCertificate()));
        // The password is remembered for this key in this process.
        assertEquals("secret", new EncryptedKeyPair("locked*", file).getSelectedName());
    }

    /** The dialog whose OK button listener is the ConfirmDialog KeyManager opened. */
    static Object shadowDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View ok = ((android.support.v7.app.AlertDialog) d).getButton(-1);
        return ((org.robolectric.shadows.ShadowView) org.robolectric.shadow.api.Shadow.extract(ok)).getOnClickListener();
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
