package unnamed;

import static org.junit.Assert.*;

import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class KeyManagerTest {
    byte[] key;
    byte[] cert;

    @Before
    public void emptyKeyFolder() throws Exception {
        File[] files = KeyManager.getKeysDirectory().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        key = IoUtil.readAll(TestKeyPair.getInstance().openPrivateKey());
        cert = IoUtil.readAll(TestKeyPair.getInstance().openCertificate());
    }

    /** The ConfirmDialog whose dialog is showing: the listener of its OK button. */
    static ConfirmDialog confirmDialog() {
        return (ConfirmDialog) ((ShadowView) Shadow.extract(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1))).getOnClickListener();
    }

    @Test
    public void listsKeysSavesPairsAndRemembersTheChoice() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        File dir = KeyManager.getKeysDirectory();
        dir.mkdirs();
        Files.write(new File(dir, "release.pk8").toPath(), key);
        Files.write(new File(dir, "release.x509.pem").toPath(), cert);
        Files.write(new File(dir, "lonely.pk8").toPath(), key);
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
        assertEquals(new HashSet<>(Arrays.asList("release", "plain", "plain1", "locked*")), new HashSet<>(names.subList(1, 5)));
        assertEquals(0, spinner.getSelectedItemPosition());
        // A saved pair loads back with the same private key and certificate.
        int plain = names.indexOf("plain");
        assertArrayEquals(key, IoUtil.readAll(KeyManager.keyList.get(plain).openPrivateKey()));
        assertArrayEquals(cert, IoUtil.readAll(KeyManager.keyList.get(plain).openCertificate()));
        spinner.setSelection(plain);
        assertEquals("plain", KeyManager.selectKey(spinner).name);
        KeyManager.loadKeys(spinner = new Spinner(main));
        assertEquals(plain, spinner.getSelectedItemPosition());
    }

    @Test
    public void encryptedKeyUnlocksOnlyWithItsPassword() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        File file = EncryptedKeyPair.writeEncrypted("locked", key, cert, "secret");
        SigningKey locked = new EncryptedKeyPair("locked*", file);
        final boolean[] verified = new boolean[1];
        KeyManager.verifyKey(locked, main, () -> verified[0] = true);
        ShadowLooper.idleMainLooper();
        ConfirmDialog dialog = confirmDialog();
        dialog.editText.setText("wrong");
        dialog.dialog.getButton(-1).performClick();
        assertFalse(verified[0]);
        assertTrue(dialog.dialog.isShowing());
        assertEquals(main.getString(R.string.str0133), ShadowToast.getTextOfLatestToast());
        dialog.editText.setText("secret");
        dialog.dialog.getButton(-1).performClick();
        assertTrue(verified[0]);
        assertFalse(dialog.dialog.isShowing());
        assertArrayEquals(key, IoUtil.readAll(locked.openPrivateKey()));
        assertArrayEquals(cert, IoUtil.readAll(locked.openCertificate()));
        // The password is remembered for this key in this process.
        assertEquals("secret", new EncryptedKeyPair("locked*", file).getSelectedName());
    }
}
