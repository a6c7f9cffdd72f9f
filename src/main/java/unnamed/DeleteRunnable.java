package unnamed;

import bin.mt.mtza.App;

import java.io.File;

final class DeleteRunnable implements Runnable {
    private final DeleteController controller;

    DeleteRunnable(DeleteController deleteHandler) {
        controller = deleteHandler;
    }

    @Override
    public final void run() {
        DeleteController handler = controller;
        for (FileEntry entry : handler.owner.getSelectedEntries()) {
            handler.handler.sendMessage(handler.handler.obtainMessage(0, entry.name));
            FileUtils.delete(new File(entry.path()));
            App.notifyDeleted(new String[]{entry.path()});
        }
        handler.handler.sendEmptyMessage(1);
    }
}
