package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Relays DeleteRunnable's progress to the delete dialog: 0 shows the name being deleted, 1 (done)
 * dismisses the dialog and reloads the pane.
 */
final class DeleteHandler extends Handler {
    private final DeleteController controller;

    DeleteHandler(DeleteController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                controller.progressDialog.setMessage((String) message.obj);
                break;
            case 1:
                controller.progressDialog.dismiss();
                controller.owner.reloadAfterDelete();
                break;
        }
    }
}
