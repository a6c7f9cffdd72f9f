package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the name field of a NewFolderDialog and asks the input method to show the keyboard for
 * it.
 */
final class FocusRunnable implements Runnable {
    private final NewFolderDialog dialog;

    FocusRunnable(NewFolderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.nameInput.requestFocus();
        ((InputMethodManager) dialog.nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(dialog.nameInput, 0);
    }
}
