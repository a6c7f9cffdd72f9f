/*
 * Builds and keeps the list of available signing keys, shows it in a spinner and remembers the
 * chosen key. loadKeys refills the shared keyList from the keys directory, always with the
 * built-in test key first, and restores the selection saved in preferences. selectKey stores the
 * chosen key's name under the same preference. verifyKey opens a password dialog for a key, which
 * loads it and runs a callback on success.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import bin.mt.mtza.App;
import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

import java.io.File;
import java.util.ArrayList;

public final class KeyManager {
    /**
     * Shared by all callers and rebuilt by each loadKeys call; spinner positions index directly
     * into it, so it must not change between loadKeys and selectKey.
     */
    public static final ArrayList<SigningKey> keyList = new ArrayList<>(5);
    
    public static SigningKey selectKey(Spinner spinner) {
        SigningKey signingKey = keyList.get(spinner.getSelectedItemPosition());
        // commit writes synchronously, so the choice is stored before this method returns.
        App.preferences.edit().putString("signature_key", signingKey.name).commit();
        return signingKey;
    }
    
    public static File getKeysDirectory() {
        return new File(AppConfig.externalStoragePath + "/Android/data/bin.mt.mtza/MT2/keys");
    }
    
    public static void loadKeys(Spinner spinner) {
        // Runs at most twice: a second pass happens only after the old folder was renamed into
        // place, and then keyDir exists, so the scan breaks out.
        while (true) {
            keyList.clear();
            keyList.add(TestKeyPair.getInstance());
            File keyDir = getKeysDirectory();
            if (keyDir.exists()) {
                for (File file : keyDir.listFiles(KeyFileFilter.INSTANCE)) {
                    // Drops the last four characters, the dot and extension, so release.pk8 gives
                    // release. A .pk8 key is listed only if release.x509.pem exists in the same
                    // folder.
                    String baseName = file.getName().substring(0, file.getName().length() - 4);
                    String lowerName = file.getName().toLowerCase();
                    if (lowerName.endsWith(".pk8")) {
                        File certFile = new File(keyDir, baseName + ".x509.pem");
                        if (certFile.exists()) {
                            keyList.add(new FileKeyPair(baseName, certFile, file));
                        }
                    } else if (lowerName.endsWith("aes")) {
                        // Encrypted keys get a trailing asterisk, and that starred name is also
                        // what savedPasswords and the saved selection are keyed by.
                        keyList.add(new EncryptedKeyPair(baseName + "*", file));
                    } else {
                        keyList.add(new PlainKeyPair(baseName, file));
                    }
                }
                break;
            }
            // Move keys from the old location, then scan again
            File oldKeyDir = new File(AppConfig.externalStoragePath + "/MT/keys");
            // With no old folder, or a failed rename, an empty keys folder is created and the list
            // holds only the test key.
            if (!oldKeyDir.exists() || !oldKeyDir.renameTo(keyDir)) {
                keyDir.mkdirs();
                break;
            }
        }
        spinner.setAdapter(new ArrayAdapter<>(spinner.getContext(), R.layout.layout00bc, keyList));
        String savedKeyName = App.preferences.getString("signature_key", "");
        // A saved name that is no longer listed, or an empty one, falls back to position 0, the
        // test key.
        if (savedKeyName.length() > 0) {
            for (int i = 0; i < keyList.size(); i++) {
                if (keyList.get(i).name.equals(savedKeyName)) {
                    spinner.setSelection(i);
                    return;
                }
            }
        }
        spinner.setSelection(0);
    }
    
    /**
     * Pre-fills the dialog with any password already set for the key. The dialog itself becomes
     * the positive button's click listener, attached after show so that getButton can return the
     * button. Message 0 goes to DialogFocusHandler 200 ms later.
     */
    public static void verifyKey(SigningKey signingKey, BaseActivity baseActivity, Runnable verifiedCallback) {
        ConfirmDialog dialog = new KeyVerifyDialog(baseActivity, signingKey, baseActivity, verifiedCallback);
        String password = signingKey.getPassword();
        dialog.editText.setText(password);
        dialog = dialog.setTitle(R.string.str0048).setHint(R.string.key_password).build();
        Handler handler = new DialogFocusHandler(dialog);
        dialog.dialog.show();
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(dialog);
        handler.sendEmptyMessageDelayed(0, 200L);
    }
    
    /**
     * Case-insensitive suffix check, so Release.PK8 counts as a key file just like release.pk8.
     */
    static final boolean isKeyFile(String name) {
        String lowerCase = name.toLowerCase();
        return lowerCase.endsWith(".pk8") || lowerCase.endsWith(".aes") || lowerCase.endsWith(".key");
    }
}
