package bin.mt.mtza;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.preference.PreferenceManager;

import unnamed.AppConfig;
import unnamed.Preferences;
import unnamed.ThemeManager;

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
        AppConfig.loadPreferences();
        ThemeManager.updateIconAlphas();
        AppConfig.initIconDrawables();
    }

    public Drawable loadDrawable(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * The international edition, for a device whose language is not Chinese: its purchases go
     * through in-app billing, not Alipay or WeChat.
     */
    public static boolean isInternational() {
        return !"zh".equals(java.util.Locale.getDefault().getLanguage());
    }

    /** Tells the media store that the files at paths are gone. */
    public static void notifyDeleted(String[] paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /** Tells the media store that a file moved from one path to another. */
    public static void notifyMoved(String from, String to) {
        MediaScannerConnection.scanFile(context, new String[]{from, to}, null, null);
    }

    /** The character set of entry names in the archives the panes open and write. */
    public static String defaultEncoding = "UTF-8";

    /** The mode archives opened through the storage-access framework are read with. */
    public static String accessMode = "r";
}
