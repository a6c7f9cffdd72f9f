/*
 * Handles the back key while a translation runs. The first press shows a hint toast and starts a
 * 2000 ms window. A second press inside that window sets the owning dialog's cancelled flag,
 * clears TranslateState.running and changes the loading dialog's message.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import bin.mt.mtza.R;

final class BackPressListener
        implements DialogInterface.OnKeyListener {
    final TranslateDialog owner;
    final LoadingDialog dialog;
    /**
     * Starts at 0, so the first press always takes the toast branch.
     */
    long lastBackTime;

    BackPressListener(TranslateDialog owner,
                      LoadingDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
        lastBackTime = 0;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis()
                    - lastBackTime < 2000) {
                owner.cancelled = true;
                TranslateState.running = false;
                this.dialog.setMessage(R.string.str0053);
            } else {
                owner.mode.showToast(R.string.str022c);
                lastBackTime = System.currentTimeMillis();
            }
            // Only a back-key press is consumed; releases and other keys return false and keep
            // their default handling.
            return true;
        }
        return false;
    }
}
