/*
 * Moves focus to the activity's query input, then asks the input method manager to show the soft
 * keyboard for that field with no flags.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import bin.mt.mtza.ArscQueryActivity;

public final class FocusInputRunnable implements Runnable {

    private final ArscQueryActivity activity;

    public FocusInputRunnable(ArscQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.queryInput.requestFocus();
        ((InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.queryInput, 0);
    }

}
