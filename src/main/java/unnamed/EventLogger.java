package unnamed;

import android.util.Log;

/**
 * Writes account state changes (logout, a refresh, a session ended by the server) to the log.
 */
final class EventLogger {

    private EventLogger() {
    }

    static void record() {
        Log.i("EventLogger", "account " + (AccountApi.isLoggedIn() ? "logged in as " + LoginSession.user : "logged out")
                + ", session since " + SessionTracker.startedAt + ", VIP " + AccountApi.hasNetwork());
    }
}
