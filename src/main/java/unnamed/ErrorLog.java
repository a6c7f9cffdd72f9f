package unnamed;

import android.util.Log;

/**
 * Writes caught errors that are not otherwise fatal to the Android log.
 */
public final class ErrorLog {
    private static final String TAG = "ErrorLog";

    private ErrorLog() {
    }

    public static void log(Throwable t) {
        if (t != null) {
            Log.e(TAG, String.valueOf(t), t);
        }
    }
}
