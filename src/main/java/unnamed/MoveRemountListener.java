/*
 * Handles a dialog button before a move. Each item that is present but disabled is switched
 * through ItemPreferences.apply, the source first. When every needed switch succeeds, the source
 * listing's title is refreshed and the move confirmation opens; otherwise a toast is shown.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

public final class MoveRemountListener implements DialogInterface.OnClickListener {
    private final FileTransferJob owner;

    public MoveRemountListener(FileTransferJob job) {
        owner = job;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.sourceEntry != null && !owner.sourceEntry.enabled && !ItemPreferences.apply(owner.sourceEntry, !owner.sourceEntry.enabled)) {
            owner.source.host.showToast(R.string.str00be);
        } else if (owner.targetEntry == null || owner.targetEntry.enabled || ItemPreferences.apply(owner.targetEntry, !owner.targetEntry.enabled)) {
            owner.source.updateTitle();
            owner.showConfirmation();
        } else {
            // Reached only after the source passed its step and the target failed to switch, so
            // the title still reflects any source change.
            owner.source.updateTitle();
            owner.source.host.showToast(R.string.str00be);
        }
    }
}
