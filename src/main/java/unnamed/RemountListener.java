package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

/**
 * OK of the remount question before a job on a read-only mount: remounts the mount read-write,
 * then runs the job; a failed remount only says so.
 */
abstract class RemountListener implements DialogInterface.OnClickListener {
    private final BaseFileList<?> owner;
    private final ItemInfo info;

    RemountListener(BaseFileList<?> owner, ItemInfo info) {
        this.owner = owner;
        this.info = info;
    }

    /** Runs the job once the mount is read-write. */
    abstract void run();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!ItemPreferences.apply(info, !info.enabled)) {
            owner.host.showToast(R.string.str00be);
        } else {
            owner.updateTitle();
            run();
        }
    }
}
