package unnamed;

/**
 * When the app's current account session began: reset() marks a new one after a logout or a
 * session the server ended.
 */
final class SessionTracker {

    static long startedAt = System.currentTimeMillis();

    private SessionTracker() {
    }

    static void reset() {
        startedAt = System.currentTimeMillis();
    }
}
