package unnamed;

import android.content.DialogInterface;

/**
 * OK of the upload question: starts the ExtractTask with a fresh conflict request.
 */
final class UploadConfirmListener implements DialogInterface.OnClickListener {
    private final UploadAction action;

    UploadConfirmListener(UploadAction action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ExtractTask(action, new CopyRequest(action.target.host)).execute();
    }
}
