package unnamed;

import android.widget.Toast;

/**
 * Shows a toast on the UI thread for a TaskProgressDialog.
 */
final class ShowToastRunnable implements Runnable {

    private final TaskProgressDialog dialog;
    private final int resId;

    ShowToastRunnable(TaskProgressDialog dialog, int resId) {
        this.dialog = dialog;
        this.resId = resId;
    }

    @Override
    public void run() {
        Toast.makeText(dialog.activity, resId, Toast.LENGTH_SHORT).show();
    }
}
