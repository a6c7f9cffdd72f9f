package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

/**
 * OK of the remount question before renaming an archive entry: remounts the mount read-write, then runs the job.
 */
final class EntryModifyConfirmListener implements DialogInterface.OnClickListener {
    private final EntryModifyTask task;
    private final ItemInfo info;

    EntryModifyConfirmListener(EntryModifyTask task, ItemInfo info) {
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
