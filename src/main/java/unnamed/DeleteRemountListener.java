package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

/**
 * OK of the remount question before a read-only archive page extracts into the other pane:
 * remounts the mount read-write, then runs the extraction.
 */
final class DeleteRemountListener implements DialogInterface.OnClickListener {
    private final DeleteConfirm confirm;
    private final ItemInfo info;

    DeleteRemountListener(DeleteConfirm confirm, ItemInfo info) {
        this.confirm = confirm;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!ItemPreferences.apply(info, !info.enabled)) {
            confirm.page.host.showToast(R.string.str00be);
        } else {
            confirm.page.updateTitle();
            confirm.execute();
        }
    }
}
