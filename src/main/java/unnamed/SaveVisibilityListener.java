package unnamed;

import android.content.DialogInterface;

/**
 * Saves the language choice when its dialog closes, then runs the given action.
 */
final class SaveVisibilityListener implements DialogInterface.OnDismissListener {

    private final Runnable status;

    SaveVisibilityListener(Runnable status) {
        this.status = status;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LanguageVisibility.save(status);
    }
}
