package unnamed;

import bin.mt.mtza.App;

/**
 * The account client and its session. So far only the signed-in state: a login keeps its session
 * token in the preferences, and a session exists while a token is stored there.
 */
public final class AccountApi {

    static final String tokenPrefKey = "session_token";

    public static boolean isLoggedIn() {
        String token = App.preferences.getString(tokenPrefKey, null);
        return token != null && token.length() > 0;
    }

    /** Whether the account is VIP, as last stored; false when nothing says so. */
    public static boolean isVip() {
        return App.preferences.getBoolean("user_vip", false);
    }
}
