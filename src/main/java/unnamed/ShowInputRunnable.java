/*
 * Gives the floating window's auto-complete field focus, then asks the input method manager,
 * reached through the service's application context, to show the soft keyboard for it with no
 * flags.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import bin.mt.edit.InstantAutoComplete;
import bin.mt.mtza.ArscFloatWindowService;

public final class ShowInputRunnable implements Runnable {

    private final ArscFloatWindowService service;
    private final InstantAutoComplete autoComplete;

    public ShowInputRunnable(ArscFloatWindowService service, InstantAutoComplete autoComplete) {
        this.service = service;
        this.autoComplete = autoComplete;
    }

    @Override
    public final void run() {
        autoComplete.requestFocus();
        ((InputMethodManager) service.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(autoComplete, 0);
    }

}
