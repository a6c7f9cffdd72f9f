/*
 * Base type for signing keys: each has a display name, returned by toString for spinner lists, and
 * supplies its private key and certificate as streams. setPassword also stores the password in a
 * static map keyed by name, so EncryptedKeyPair instances later created with that name pick it up.
 * load and clearCache do nothing and isEncrypted is false unless a subclass overrides them.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class SigningKey {
    public final String name;
    protected String password;
    protected static final HashMap<String, String> savedPasswords = new HashMap();

    protected SigningKey(String keyName) {
        name = keyName;
    }

    public void load() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    public boolean isEncrypted() {
        return false;
    }

    public abstract InputStream openPrivateKey() throws IOException;

    public abstract InputStream openCertificate() throws IOException;
    
    public void clearCache() {
    }

    public final void setPassword(String password) {
        this.password = password;
        SigningKey.savedPasswords.put(this.name, password);
    }
    
    public final String getPassword() {
        return this.password;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
