package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

/**
 * OK of the remount question before a rename: remounts the folder's mount read-write, then
 * renames.
 */
final class RenameClickListener implements DialogInterface.OnClickListener {
    private final FileActionHandler handler;
    private final ItemInfo info;

    RenameClickListener(FileActionHandler handler, ItemInfo info) {
        this.handler = handler;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!ItemPreferences.apply(info, !info.enabled)) {
            handler.owner.host.showToast(R.string.str00be);
        } else {
            handler.owner.updateTitle();
            handler.showRenameOrList();
        }
    }
}
