package unnamed;

import android.content.Context;

/**
 * STAND-IN for the WeChat payment app's client library, which is not available here: the app is
 * never installed, so auth() gives a client that cannot pay.
 */
final class AuthClient {

    private AuthClient() {
    }

    static AuthResult auth(Context context, String appId, boolean checkSignature) {
        return new AuthResult();
    }
}
