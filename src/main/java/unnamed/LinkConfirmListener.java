package unnamed;

import android.content.DialogInterface;

/**
 * OK of the link question: starts linking the selection into the other pane's folder.
 */
final class LinkConfirmListener implements DialogInterface.OnClickListener {
    private final ProgressDialogTask task;

    LinkConfirmListener(ProgressDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.showProgress();
    }
}
