/*
 * Single built-in test key whose private key and certificate are opened as classpath resources, a
 * new stream on each call. Its display name is read from a string resource when the class first
 * initialises, so App.context must already be set by then.
 */
package unnamed;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.InputStream;

public class TestKeyPair extends SigningKey {
    private static final TestKeyPair INSTANCE = new TestKeyPair();
    
    private TestKeyPair() {
        super(App.context.getString(R.string.str02c7));
    }

    public static SigningKey getInstance() {
        return INSTANCE;
    }

    @Override
    public final InputStream openPrivateKey() {
        return TestKeyPair.class.getResourceAsStream("/assets/testkey.pk8");
    }
    
    @Override
    public final InputStream openCertificate() {
        return TestKeyPair.class.getResourceAsStream("/assets/testkey.x509.pem");
    }
}
