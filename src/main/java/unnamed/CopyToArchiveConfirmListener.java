package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

/**
 * OK of the remount question before copying entries into the other pane's archive: remounts the mount read-write, then runs the job.
 */
final class CopyToArchiveConfirmListener implements DialogInterface.OnClickListener {
    private final CopyToArchiveTask task;
    private final ItemInfo info;

    CopyToArchiveConfirmListener(CopyToArchiveTask task, ItemInfo info) {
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
