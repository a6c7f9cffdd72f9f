/*
 * Tests the signing-key store through the app's key picker and signing flow. Before each test, the
 * keys directory is emptied and the test key pair is read into key and cert. Each test then writes
 * keys in several forms, builds a picker with SignTaskTest.keyPicker and reads the static
 * KeyManager.keyList that the picker fills. The tests check the names listed, the key bytes read
 * back, the choice remembered after signing, and the password dialog of an encrypted key.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import bin.mt.mtza.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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
        // listFiles gives null when the directory does not exist yet; the loop guard then skips
        // deleting. Leftover keys would change the exact name sets asserted below.
        File[] files = KeyManager.getKeysDirectory().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // The bytes are read again for every test, so each test writes and compares the same pair.
        key = IoUtil.readAll(TestKeyPair.getInstance().openPrivateKey());
        cert = IoUtil.readAll(TestKeyPair.getInstance().openCertificate());
    }

    /** The ConfirmDialog whose dialog is showing: the listener of its OK button. */
    static ConfirmDialog confirmDialog() {
        // Works only while the latest dialog is an AlertDialog whose OK listener is a
        // ConfirmDialog; any other listener makes the cast throw ClassCastException.
        return (ConfirmDialog) ((ShadowView) Shadow.extract(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE))).getOnClickListener();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A linear search of KeyManager.keyList by name. It returns -1 when no key has that name, and
     * keyList.get(-1) would then throw.
     */
    static int indexOf(String name) {
        for (int i = 0; i < KeyManager.keyList.size(); i++) {
            if (KeyManager.keyList.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsKeysSavesPairsAndRemembersTheChoice() throws Exception {
        File dir = KeyManager.getKeysDirectory();
        dir.mkdirs();
        Files.write(new File(dir, "release.pk8").toPath(), key);
        Files.write(new File(dir, "release.x509.pem").toPath(), cert);
        // A private key with no matching .x509.pem; it is absent from the expected names, so a
        // lone .pk8 is not listed.
        Files.write(new File(dir, "lonely.pk8").toPath(), key);
        assertEquals("plain.key", PlainKeyPair.write("plain", key, cert).getName());
        // Writing the same name again gives a numbered file, plain then plain1, rather than
        // overwriting.
        assertEquals("plain1.key", PlainKeyPair.write("plain", key, cert).getName());
        // An encrypted pair is stored as .aes and listed with a trailing asterisk, as "locked*"
        // below.
        assertEquals("locked.aes", EncryptedKeyPair.writeEncrypted("locked", key, cert, "secret").getName());

        // The key picker of the archive pane's APK action lists them.
        Spinner spinner = SignTaskTest.keyPicker(tmp.newFolder("a"));
        List<String> names = new ArrayList<>();
        for (SigningKey k : KeyManager.keyList) {
            names.add(k.name);
        }
        // The first picker entry is the str02c7 string. The four saved keys follow in any order,
        // so they are compared as a set.
        assertEquals(spinner.getContext().getString(R.string.str02c7), names.get(0));
        assertEquals(new HashSet<>(Arrays.asList("release", "plain", "plain1", "locked*")), new HashSet<>(names.subList(1, 5)));
        assertEquals(0, spinner.getSelectedItemPosition());
        // A saved pair loads back with the same private key and certificate.
        int plain = names.indexOf("plain");
        assertArrayEquals(key, IoUtil.readAll(KeyManager.keyList.get(plain).openPrivateKey()));
        assertArrayEquals(cert, IoUtil.readAll(KeyManager.keyList.get(plain).openCertificate()));
        // Signing with a key remembers it for the next picker.
        spinner.setSelection(plain);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the signing to finish before a new picker is built, so the choice is already
        // saved when it is read back.
        SignTaskTest.awaitSigned();
        // A fresh picker in another folder opens on the key last used, not on entry 0.
        assertEquals(plain, SignTaskTest.keyPicker(tmp.newFolder("b")).getSelectedItemPosition());
    }

    @Test
    public void encryptedKeyUnlocksOnlyWithItsPassword() throws Exception {
        File file = EncryptedKeyPair.writeEncrypted("locked", key, cert, "secret");
        Spinner spinner = SignTaskTest.keyPicker(tmp.getRoot());
        // The key object is kept so the reads after the correct password can show that this same
        // entry is now unlocked.
        SigningKey locked = KeyManager.keyList.get(indexOf("locked*"));
        spinner.setSelection(indexOf("locked*"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued work so that the password dialog is the latest dialog before
        // confirmDialog reads it.
        ShadowLooper.idleMainLooper();
        ConfirmDialog dialog = confirmDialog();
        dialog.editText.setText("wrong");
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a wrong password the dialog stays open, no signed APK is made and the str0133 toast
        // is shown.
        assertTrue(dialog.dialog.isShowing());
        assertFalse(new File(tmp.getRoot(), "app_sign.apk").exists());
        assertEquals(spinner.getContext().getString(R.string.str0133), ShadowToast.getTextOfLatestToast());
        dialog.editText.setText("secret");
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The correct password closes the dialog and lets signing go on.
        assertFalse(dialog.dialog.isShowing());
        SignTaskTest.awaitSigned();
        assertTrue(new File(tmp.getRoot(), "app_sign.apk").exists());
        assertArrayEquals(key, IoUtil.readAll(locked.openPrivateKey()));
        assertArrayEquals(cert, IoUtil.readAll(locked.openCertificate()));
        // The password is remembered for this key in this process.
        assertEquals("secret", new EncryptedKeyPair("locked*", file).getPassword());
    }
}
