/*
 * On any message, whatever its content, asks the input method manager to show the soft keyboard
 * for RegisterForm's username field.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import bin.mt.mtza.App;

final class KeyboardShowHandler extends Handler {

    final RegisterForm form;

    KeyboardShowHandler(RegisterForm form) {
        this.form = form;
    }

    @Override
    public final void handleMessage(Message msg) {
        ((InputMethodManager) App.context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.form.usernameLayout.getEditText(), 0);
    }
}
