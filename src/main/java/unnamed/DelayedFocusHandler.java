package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import bin.mt.mtza.App;

/**
 * Posted by BindAccountDialog once its dialog shows: opens the keyboard on the field that has the
 * focus, the password when a username was prefilled, else the username.
 */
final class DelayedFocusHandler extends Handler {

    private final BindAccountDialog dialog;

    DelayedFocusHandler(BindAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        View field = dialog.passwordLayout.hasFocus() ? dialog.passwordLayout.getEditText() : dialog.usernameLayout.getEditText();
        ((InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(field, 0);
    }
}
