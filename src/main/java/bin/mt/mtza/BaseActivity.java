package bin.mt.mtza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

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
}
