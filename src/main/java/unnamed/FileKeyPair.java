/*
 * Signing key read directly from a private key file and a certificate file; every open call
 * returns a new FileInputStream that the caller must close, and nothing is cached.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class FileKeyPair extends SigningKey {
    private final File certFile;
    private final File keyFile;
    
    public FileKeyPair(String keyName, File certFile, File keyFile) {
        super(keyName);
        this.certFile = certFile;
        this.keyFile = keyFile;
    }

    @Override
    public final InputStream openPrivateKey() throws FileNotFoundException {
        return new FileInputStream(keyFile);
    }
    
    @Override
    public final InputStream openCertificate() throws FileNotFoundException {
        return new FileInputStream(certFile);
    }
}
