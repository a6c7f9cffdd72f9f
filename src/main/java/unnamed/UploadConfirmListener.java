package unnamed;

import android.content.DialogInterface;

/**
 * OK of the upload question: starts the upload.
 */
final class UploadConfirmListener implements DialogInterface.OnClickListener {
    private final UploadAction action;

    UploadConfirmListener(UploadAction action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.execute();
    }
}
