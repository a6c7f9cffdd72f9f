package unnamed;

import android.app.Dialog;
import android.view.WindowManager;

/**
 * Posted after a dialog is up: its window opens the keyboard for the field that takes the focus.
 */
final class KeyboardShow implements Runnable {
    private final Dialog dialog;

    private KeyboardShow(Dialog dialog) {
        this.dialog = dialog;
    }

    static Runnable forDialog(Dialog dialog) {
        return new KeyboardShow(dialog);
    }

    @Override
    public final void run() {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
