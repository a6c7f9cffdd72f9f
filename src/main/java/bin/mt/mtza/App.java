package bin.mt.mtza;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import unnamed.Preferences;

/**
 * The application: holds the process-wide context and the preference store every part reads.
 */
public class App extends Application {

    public static App instance;
    public static Context context;
    public static Preferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        preferences = new Preferences(PreferenceManager.getDefaultSharedPreferences(this));
    }

    public Drawable loadDrawable(int id) {
        return getResources().getDrawable(id);
    }
}
