/*
 * Handles a dialog button for one item: ItemPreferences.apply is asked to set the item's enabled
 * flag to the opposite of its current value. When that returns false a toast is shown; otherwise
 * the target listing's summary and title are refreshed, and then showProgress opens the progress
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

public final class ApplyClickListener implements DialogInterface.OnClickListener {
    private final ProgressDialogTask owner;
    private final ItemInfo entry;
    private final DialogHost toaster;

    public ApplyClickListener(ProgressDialogTask applyRunnable, ItemInfo itemInfo, DialogHost baseActivity) {
        owner = applyRunnable;
        entry = itemInfo;
        toaster = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!ItemPreferences.apply(entry, !entry.enabled)) {
            toaster.showToast(R.string.str00be);
        } else {
            owner.target.updateSummary();
            owner.target.updateTitle();
            owner.showProgress();
        }
    }
}
