package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

/**
 * OK of the remount question before deleting entries from the pane's archive: remounts the mount read-write, then runs the job.
 */
final class ArchiveModifyConfirmListener implements DialogInterface.OnClickListener {
    private final ArchiveModifyTask task;
    private final ItemInfo info;

    ArchiveModifyConfirmListener(ArchiveModifyTask task, ItemInfo info) {
        this.task = task;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!ItemPreferences.apply(info, !info.enabled)) {
            task.owner.host.showToast(R.string.str00be);
        } else {
            task.owner.updateTitle();
            task.execute();
        }
    }
}
