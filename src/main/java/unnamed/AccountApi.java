package unnamed;

import android.app.Activity;
import android.content.Context;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.IOException;
import java.text.DateFormat;
import java.util.concurrent.Callable;

/**
 * The account client and its session. The local rules (names, emails, passwords, nicknames) are
 * checked here; requests go to the account server as packets through CryptoHelper, on a worker
 * thread, and answer on the UI thread with 0 for success, -1 for a network failure or a code of
 * the server. The session (its token and the user state the server last reported, less the
 * membership, which only a server reply sets) is kept in the preferences, so that a start-up can
 * restore it.
 */
public final class AccountApi {

    static final String tokenPrefKey = "session_token";
    static final String userPrefKey = "session_user";

    /** Request types of the account server; 16 and 17 are sent by UiTaskQueue and LoadAccountTask. */
    static final short LOGIN = 1, CREATE = 2, CREDENTIALS = 3, SEND_CODE = 4, VERIFY_CODE = 5, USER = 6,
            NICKNAME = 7, ACTIVATE = 8, KEY_PAIR = 9, EMAIL = 10, PURCHASE = 18;

    public static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    private static String username;
    private static String nickname;
    private static String email;
    private static String sessionToken;
    private static long expireTime;
    private static long createdTime;
    private static long userId;
    private static long timestamp;
    private static long retryTime;
    private static boolean vip;
    private static boolean loggedIn;

    private AccountApi() {
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String name) {
        username = name;
    }

    public static String getNickname() {
        return nickname;
    }

    public static String getEmail() {
        return email;
    }

    public static long getExpireTime() {
        return expireTime;
    }

    /** The time the account was created. */
    public static long getCreatedTime() {
        return createdTime;
    }

    public static long getUserId() {
        return userId;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    /** When the server last changed the account; a new value means a purchase or activation landed. */
    public static long getTimestamp() {
        return timestamp;
    }

    /** When the next recovery code may be asked for, as the last verifyCode reported it. */
    public static String getRetryTimeText() {
        return dateFormat.format(retryTime);
    }

    public static boolean isLoggedIn() {
        return loggedIn && sessionToken != null;
    }

    public static void markLoggedIn() {
        loggedIn = true;
    }

    /** A lifetime VIP account. */
    public static boolean isVip() {
        return vip;
    }

    /** A VIP account whose membership is valid now. */
    public static boolean hasNetwork() {
        return isLoggedIn() && (vip || expireTime > System.currentTimeMillis());
    }

    /** Nothing a payment could change: a lifetime VIP. */
    public static boolean isLocked() {
        return vip;
    }

    public static boolean hasValidUsername() {
        return username != null && username.length() >= 4 && isValidUsernameChars(username);
    }

    /** Letters, digits and the underscore. */
    public static boolean isValidUsernameChars(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_')) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmail(String s) {
        return s != null && s.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    }

    /** Printable ASCII without spaces, as passwords and set usernames may hold. */
    public static boolean isAllowedChars(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) <= ' ' || s.charAt(i) > '~') {
                return false;
            }
        }
        return true;
    }

    /** At most 24 characters, none of them a control character or a line break. */
    public static boolean isValidNickname(String s) {
        if (s.isEmpty() || s.length() > 24) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (Character.isISOControl(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the saved session of the current username; false when none was saved for it.
     */
    public static boolean restoreSession(Context context) {
        String token = App.preferences.getString(tokenPrefKey, null);
        String[] user = App.preferences.getStringArray(userPrefKey);
        if (token == null || user.length != 6 || !user[0].equals(username)) {
            return false;
        }
        sessionToken = token;
        nickname = user[1];
        email = user[2];
        createdTime = Long.parseLong(user[3]);
        userId = Long.parseLong(user[4]);
        timestamp = Long.parseLong(user[5]);
        return true;
    }

    /** Saves the session; without a token the saved one is removed. */
    public static void saveSession(Context context) {
        Preferences editor = App.preferences.edit().putString(tokenPrefKey, sessionToken);
        if (sessionToken == null) {
            editor.putString(userPrefKey, null);
        } else {
            editor.put(userPrefKey, new String[]{username, nickname, email,
                    String.valueOf(createdTime), String.valueOf(userId), String.valueOf(timestamp)});
        }
        editor.commit();
    }

    public static void clearToken() {
        sessionToken = null;
    }

    /** Ends the session here and in the preferences; the username stays for the next login. */
    public static void logout() {
        loggedIn = false;
        sessionToken = null;
        nickname = null;
        email = null;
        expireTime = 0;
        createdTime = 0;
        userId = 0;
        timestamp = 0;
        vip = false;
        saveSession(App.context);
        AccountIcon.refresh();
    }

    /** Logs in the current username (or email) with the hashed password. */
    public static void login(Activity activity, String passwordHash, ResultCallback callback) {
        String name = username;
        call(activity, callback, () -> {
            PacketWriter request = new PacketWriter(LOGIN);
            request.writeStringEntry(0, name);
            request.writeStringEntry(1, passwordHash);
            PacketReader reply = exchange(request);
            int result = resultOf(reply);
            if (result == 0) {
                readUser(reply);
                sessionToken = reply.readStringAt(3);
                loggedIn = true;
                saveSession(activity);
            }
            return result;
        });
    }

    /** Creates an account; the user logs in with it afterwards. */
    public static void createAccount(Activity activity, String name, String mail, String password, ResultCallback callback) {
        call(activity, callback, () -> {
            PacketWriter request = new PacketWriter(CREATE);
            request.writeStringEntry(0, name);
            request.writeStringEntry(1, mail);
            request.writeStringEntry(2, CryptoHelper.hashPassword(password));
            int result = resultOf(exchange(request));
            if (result == 0) {
                username = name;
            }
            return result;
        });
    }

    /** Sets a new username and password for the logged-in account. */
    public static void changeCredentials(Activity activity, String name, String password, ResultCallback callback) {
        String token = sessionToken;
        call(activity, callback, () -> {
            PacketWriter request = new PacketWriter(CREDENTIALS);
            request.writeStringEntry(0, token);
            request.writeStringEntry(1, name);
            request.writeStringEntry(2, CryptoHelper.hashPassword(password));
            int result = resultOf(exchange(request));
            if (result == 0) {
                username = name;
            }
            return result;
        });
    }

    /** Asks the server to mail a recovery code for the current username to the given address. */
    public static void sendCode(Activity activity, String mail, ResultCallback callback) {
        String name = username;
        call(activity, callback, () -> {
            PacketWriter request = new PacketWriter(SEND_CODE);
            request.writeStringEntry(0, name);
            request.writeStringEntry(1, mail);
            return resultOf(exchange(request));
        });
    }

    /**
     * Checks the recovery code; on success the server mails a new password and reports when the
     * next recovery may be asked for.
     */
    public static void verifyCode(Activity activity, int code, ResultCallback callback) {
        String name = username;
        call(activity, callback, () -> {
            PacketWriter request = new PacketWriter(VERIFY_CODE);
            request.writeStringEntry(0, name);
            request.writeIntEntry(1, code);
            PacketReader reply = exchange(request);
            int result = resultOf(reply);
            if (result == 0) {
                retryTime = reply.readLongAt(2);
            }
            return result;
        });
    }

    /** Reloads the account from the server. */
    public static void refresh(Activity activity, ResultCallback callback) {
        call(activity, callback, () -> checkStatus(activity));
    }

    /**
     * Reloads the account from the server on the calling thread: 0 when the session holds, -1
     * without a connection, the server's code when it ended the session.
     */
    public static int checkStatus(Activity activity) {
        try {
            PacketWriter request = new PacketWriter(USER);
            request.writeStringEntry(0, sessionToken == null ? "" : sessionToken);
            PacketReader reply = exchange(request);
            int result = resultOf(reply);
            if (result == 0) {
                readUser(reply);
                saveSession(activity);
            }
            return result;
        } catch (IOException e) {
            ErrorLog.log(e);
            return -1;
        }
    }

    /**
     * Sends one value of the account with the session token; on success the reply holds the
     * account as the server now has it.
     */
    private static void updateUser(Activity activity, short type, String value, ResultCallback callback) {
        String token = sessionToken;
        call(activity, callback, () -> {
            PacketWriter request = new PacketWriter(type);
            request.writeStringEntry(0, token);
            request.writeStringEntry(1, value);
            PacketReader reply = exchange(request);
            int result = resultOf(reply);
            if (result == 0) {
                readUser(reply);
                saveSession(activity);
            }
            return result;
        });
    }

    public static void changeNickname(Activity activity, String name, ResultCallback callback) {
        updateUser(activity, NICKNAME, name, callback);
    }

    public static void changeEmail(Activity activity, String mail, ResultCallback callback) {
        updateUser(activity, EMAIL, mail, callback);
    }

    /** Reports a paid in-app purchase on the calling thread: 0 when the server took it. */
    static int reportPurchase(String purchaseToken) throws IOException {
        PacketWriter request = new PacketWriter(PURCHASE);
        request.writeStringEntry(0, sessionToken);
        request.writeStringEntry(1, purchaseToken);
        return resultOf(exchange(request));
    }

    /** Redeems an activation code; on success the server reports the new expiry. */
    public static void activate(Activity activity, String code, ResultCallback callback) {
        updateUser(activity, ACTIVATE, code, callback);
    }

    /**
     * Sends a keystore with its store password, alias and key password; the server answers 1 with
     * the private key and the certificate, 0 when the account may not use it, or -3, -4, -5 for
     * the field it could not use.
     */
    public static void requestKeyPair(Activity activity, byte[] keystore, String storePassword, String alias,
                                      String keyPassword, ResultCallback callback) {
        String token = sessionToken;
        new Thread(() -> {
            int result;
            byte[] key = null, cert = null;
            try {
                PacketWriter request = new PacketWriter(KEY_PAIR);
                request.writeStringEntry(0, token);
                request.writeStringEntry(1, storePassword);
                request.writeStringEntry(2, alias);
                request.writeStringEntry(3, keyPassword);
                request.addEntry(4);
                request.writeInt(keystore.length);
                request.writeBytes(keystore);
                PacketReader reply = exchange(request);
                result = reply.readIntAt(1);
                if (result == 1) {
                    key = reply.readBytes(reply.readIntAt(2));
                    cert = reply.readBytes(reply.readIntAt(3));
                }
            } catch (IOException e) {
                ErrorLog.log(e);
                result = -1;
            }
            int code = result;
            byte[] first = key, second = cert;
            activity.runOnUiThread(() -> callback.onResult(code, first, second));
        }).start();
    }

    private static void call(Activity activity, ResultCallback callback, Callable<Integer> request) {
        new Thread(() -> {
            int result;
            try {
                result = request.call();
            } catch (Exception e) {
                ErrorLog.log(e);
                result = -1;
            }
            int code = result;
            activity.runOnUiThread(() -> callback.onResult(code));
        }).start();
    }

    private static PacketReader exchange(PacketWriter request) throws IOException {
        CryptoHelper helper = new CryptoHelper();
        if (!helper.connected) {
            throw new IOException(App.context.getString(R.string.str0173));
        }
        try {
            return helper.send(request, 0);
        } finally {
            helper.close();
        }
    }

    /** Entry 0 is 0 for success; otherwise entry 1 holds the server's code. */
    private static int resultOf(PacketReader reply) throws PacketException {
        return reply.readTypeByte() == 0 ? 0 : reply.readIntAt(1);
    }

    /** Entry 2 holds the account as the server reports it. */
    private static void readUser(PacketReader reply) throws PacketException {
        reply.seek(2);
        username = reply.readString();
        nickname = reply.readString();
        email = reply.readString();
        expireTime = reply.readLong();
        createdTime = reply.readLong();
        userId = reply.readLong();
        vip = reply.readByte() != 0;
        timestamp = reply.readLong();
    }
}
