package bin.mt.mtza;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import unnamed.MessageDialogRunnable;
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

    /** Set by an activity whose layout holds its own toolbar (field toolbar). */
    public boolean useCustomToolbar;
    public Toolbar toolbar;

    /**
     * Gives bars of the activity's layout (such as its toolbar) the theme's primary colour.
     */
    public void setupViews(View[] views) {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.colorPrimary, value, true)) {
            for (View view : views) {
                view.setBackgroundColor(value.data);
            }
        }
    }

    /**
     * Shows the action bar's navigation button; with a custom toolbar its click goes to the
     * toolbar's navigation listener.
     */
    public void initActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(useCustomToolbar);
        }
    }

    /**
     * Puts the text on the clipboard and says so with the given message.
     */
    public void copyText(String text, int toastRes) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        Toast.makeText(this, toastRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a message dialog on the UI thread from any thread; with finishOnDismiss its closing
     * finishes this activity.
     */
    public void showMessageDialog(int titleId, String message, boolean finishOnDismiss) {
        runOnUiThread(new MessageDialogRunnable(this, getString(titleId), message, finishOnDismiss));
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
     * An error dialog with the message and a close button.
     */
    public void showError(String message) {
        new DialogBuilder2(this).setTitle(R.string.str00ae).setMessage(message).setPositiveButton(R.string.str0063, null).show();
    }

    /**
     * An error dialog for the exception; with finishAfter the activity closes when the message does.
     */
    public void showError(Exception e, boolean finishAfter) {
        ErrorLog.log(e);
        showMessageDialog(R.string.str00ae, String.valueOf(e.getMessage() != null ? e.getMessage() : e), finishAfter);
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
