package unnamed;

/**
 * The user who logged in during this run of the app, as EventLogger records it.
 */
final class LoginSession {

    static String user;

    private LoginSession() {
    }

    static void setUser(String name) {
        user = name;
    }

    static void clear() {
        user = null;
    }
}
