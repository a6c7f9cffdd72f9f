package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The in-app billing client of the main window. load() connects to the billing service once;
 * isLoggedIn() tells whether purchases can be made through it.
 */
public final class AppSettings {

    final Context context;
    boolean loaded;
    private boolean available;

    AppSettings(Context context) {
        this.context = context;
    }

    void load(Activity activity) {
        loaded = true;
        available = BillingService.connect(activity);
    }

    boolean isLoggedIn() {
        return loaded && available;
    }
}
