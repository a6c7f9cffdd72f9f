/*
 * Finishes the given activity whenever the dialog it is attached to is dismissed, whether by a
 * button, by cancelling or from code.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.BaseActivity;

final class ActivityFinishOnDismissListener implements DialogInterface.OnDismissListener {

    private final BaseActivity activity;

    ActivityFinishOnDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
