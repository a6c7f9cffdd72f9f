package bin.mt.mtza;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import unnamed.DialogBuilder2;
import unnamed.ErrorLog;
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

    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A message dialog with a title and a close button.
     */
    public void showMessage(int titleId, int messageId) {
        new DialogBuilder2(this).setTitle(titleId).setMessage(messageId).setPositiveButton(R.string.str0063, null).show();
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
     * An error dialog with the message and a close button.
     */
    public void showError(String message) {
        new DialogBuilder2(this).setTitle(R.string.str00ae).setMessage(message).setPositiveButton(R.string.str0063, null).show();
    }

    /**
     * An error dialog for the exception; with withTrace the stack trace follows the message.
     */
    public void showError(Exception e, boolean withTrace) {
        ErrorLog.log(e);
        showError(withTrace ? android.util.Log.getStackTraceString(e) : String.valueOf(e.getMessage() != null ? e.getMessage() : e));
    }

    public void showTextToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast for a refused input, shown longer than a plain one.
     */
    public void showErrorToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }
}
