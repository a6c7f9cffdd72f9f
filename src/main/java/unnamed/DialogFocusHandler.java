package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import bin.mt.mtza.App;

/**
 * Posted by KeyManager.verifyKey with a 200 ms delay: opens the keyboard on the dialog's field.
 */
final class DialogFocusHandler extends Handler {
    final ConfirmDialog dialog;

    DialogFocusHandler(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        ((InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(dialog.editText, 0);
    }
}
