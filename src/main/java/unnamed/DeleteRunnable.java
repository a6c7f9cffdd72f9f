/*
 * Runs on the thread started by StartDeleteListener and deletes every selected entry of the
 * controller's listing. Before each deletion it posts message 0 carrying the entry name, and after
 * each deletion it tells App about the removed path.
 */
package unnamed;

import bin.mt.mtza.App;

import java.io.File;

final class DeleteRunnable implements Runnable {
    private final DeleteController controller;

    DeleteRunnable(DeleteController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        for (FileEntry entry : controller.owner.getSelectedEntries()) {
            controller.handler.sendMessage(controller.handler.obtainMessage(0, entry.name));
            FileUtils.delete(new File(entry.path()));
            App.notifyDeleted(new String[]{entry.path()});
        }
        // Sent once the loop ends, even for an empty selection, because no delete result is
        // checked.
        controller.handler.sendEmptyMessage(1);
    }
}
