/*
 * Handles a dialog button for one item: ItemPreferences.apply is asked to invert the item's
 * enabled flag. On failure a toast goes through the controller's listing. On success that
 * listing's title is refreshed and the delete confirmation opens.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    private final DeleteController controller;
    private final ItemInfo entry;

    public DeleteClickListener(DeleteController deleteHandler, ItemInfo itemInfo) {
        controller = deleteHandler;
        entry = itemInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!ItemPreferences.apply(entry, !entry.enabled)) {
            controller.owner.host.showToast(R.string.str00be);
        } else {
            controller.owner.updateTitle();
            controller.confirmDelete();
        }
    }
}
