package bin.mt.mtza;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import unnamed.MessageDialogRunnable;
import unnamed.ThemeManager;

/**
 * The base of the app's activities: the theme chosen in settings, and the helpers the dialogs and
 * tasks call on their activity.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.themeResId);
        super.onCreate(savedInstanceState);
        ThemeManager.applyThemeColors(this);
    }

    public View inflate(int layoutId) {
        return getLayoutInflater().inflate(layoutId, null);
    }

    /**
     * Puts the text on the clipboard and tells the user with the toast text toastId.
     */
    public void copyText(String text, int toastId) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        Toast.makeText(this, toastId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a message dialog on the UI thread from any thread; with finishOnDismiss its closing
     * finishes this activity.
     */
    public void showMessageDialog(int titleId, String message, boolean finishOnDismiss) {
        runOnUiThread(new MessageDialogRunnable(this, getString(titleId), message, finishOnDismiss));
    }
}
