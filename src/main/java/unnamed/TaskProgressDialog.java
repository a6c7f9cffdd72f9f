/*
 * Wraps a dialog showing a title, an optional message and a progress bar, all inflated from one
 * layout. The methods that return this are chainable setters that touch the views directly.
 * showToast, updateProgress, dismiss and showError go through runOnUiThread instead, which runs
 * the work at once on the UI thread or posts it there from any other thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

public final class TaskProgressDialog {

    public final BaseActivity activity;
    public final AlertDialogWrapper dialog;

    final TextView titleView;
    public final TextView messageView;
    public final ProgressBar progressBar;

    public TaskProgressDialog(BaseActivity activity) {
        this.activity = activity;
        View layout = activity.inflate(R.layout.layout0073);
        titleView = (TextView) layout.findViewById(R.id.id0197);
        messageView = (TextView) layout.findViewById(R.id.id00da);
        progressBar = (ProgressBar) layout.findViewById(R.id.id00f1);
        // The dialog is built but not shown here; show() displays it.
        dialog = new DialogBuilder2(activity).setView(layout).notCancelable().create();
    }

    public final void showToast(int resId) {
        activity.runOnUiThread(new ShowToastRunnable(this, resId));
    }

    public final TaskProgressDialog show() {
        dialog.show();
        return this;
    }

    public final void setKeyListener(DialogInterface.OnKeyListener listener) {
        this.dialog.setOnKeyListener(listener);
    }

    public final void updateProgress(int progress) {
        // The current value is read on the calling thread, and a runnable is posted only when it
        // differs, so repeated equal values post nothing.
        if (progressBar.getProgress() != progress) {
            activity.runOnUiThread(new UpdateProgressRunnable(this, progress));
        }
    }

    public final void dismiss() {
        activity.runOnUiThread(new DismissRunnable(this));
    }

    public final void showError(String msg) {
        activity.runOnUiThread(new ShowErrorRunnable(this, msg));
    }

    public final TaskProgressDialog setTitle(int resId) {
        titleView.setText(resId);
        return this;
    }

    public final TaskProgressDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /** The bar runs without a value until setMax gives it a range. */
    public final TaskProgressDialog setIndeterminate() {
        progressBar.setIndeterminate(true);
        return this;
    }

    public final TaskProgressDialog setMessage(String message) {
        messageView.setText(message);
        // Setting a message also makes its view visible.
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public final TaskProgressDialog showMessage(int messageId) {
        messageView.setText(messageId);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public final TaskProgressDialog setProgress(int progress) {
        progressBar.setProgress(progress);
        return this;
    }

    public final TaskProgressDialog setMax(int max) {
        // Clears the indeterminate mode set by setIndeterminate so the bar shows progress against
        // max.
        progressBar.setIndeterminate(false);
        progressBar.setMax(max);
        return this;
    }
}
