package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

/**
 * Starts the deletion once it is confirmed. It opens an indeterminate dialog, stores it in the
 * controller, and then starts DeleteRunnable on a new thread.
 */
final class StartDeleteListener implements DialogInterface.OnClickListener {
    private final DeleteController controller;

    StartDeleteListener(DeleteController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stored before the thread starts, so the dialog is already set when the worker's messages
        // arrive.
        controller.progressDialog = controller.owner.host.newDialog().setIndeterminate().setTitle(R.string.str023f).setMessage(R.string.str023f).show();
        new Thread(new DeleteRunnable(controller)).start();
    }
}
