package unnamed;

import android.app.Activity;

/**
 * Runs a step of a dialog on the activity's main thread.
 */
final class TaskRunner {

    static void run(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
}
