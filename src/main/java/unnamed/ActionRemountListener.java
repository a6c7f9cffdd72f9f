package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

/**
 * OK of the remount question before a pane job: remounts the mount read-write, then runs the job.
 */
final class ActionRemountListener implements DialogInterface.OnClickListener {
    private final PaneJob job;
    private final ItemInfo info;

    ActionRemountListener(PaneJob job, ItemInfo info) {
        this.job = job;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!ItemPreferences.apply(info, !info.enabled)) {
            job.owner.host.showToast(R.string.str00be);
        } else {
            job.owner.updateTitle();
            job.execute();
        }
    }
}
