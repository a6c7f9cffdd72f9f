package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import bin.mt.mtza.R;

/**
 * Base of the app's background jobs. execute() runs onPreExecute on the UI thread, then
 * doInBackground on a worker thread, then back on the UI thread onPostExecute after success or
 * onError after a failure, and onCancel last in every case. It also holds the progress dialog and
 * toast helpers the jobs show while they run.
 */
public abstract class BackgroundTask {
    /** Handler of the main looper; the hooks run through it. */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /** The progress dialog of createProgress/showProgress, null when none is open. */
    protected ProgressDialog dialog;
    private Toast toast;

    /** The work, on a worker thread. Anything it throws goes to onError. */
    protected abstract void doInBackground() throws Exception;

    /** Runs on the UI thread before doInBackground starts. */
    protected abstract void onPreExecute();

    /** Runs on the UI thread when doInBackground failed. */
    protected abstract void onError(Exception e);

    /** Runs on the UI thread when doInBackground finished without error. */
    protected abstract void onPostExecute();

    /**
     * Runs on the UI thread after onPostExecute or onError, whatever the outcome; here it closes
     * the progress dialog of showProgress.
     */
    protected void onCancel() {
        dismissProgress();
    }

    /**
     * Starts the task. Called on the UI thread, onPreExecute runs before this returns; from another
     * thread it is posted to the UI thread.
     */
    public final void execute() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            begin();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    begin();
                }
            });
        }
    }

    private void begin() {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, getClass().getSimpleName()).start();
    }

    private void work() {
        Exception error = null;
        try {
            doInBackground();
        } catch (Exception e) {
            error = e;
        } catch (Throwable t) {
            // Errors such as OutOfMemoryError are reported too, so the hooks still close the
            // task's dialogs.
            error = new RuntimeException(t);
        }
        final Exception failure = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish(failure);
            }
        });
    }

    private void finish(Exception failure) {
        try {
            if (failure == null) {
                onPostExecute();
            } else {
                onError(failure);
            }
        } finally {
            onCancel();
        }
    }

    /**
     * Creates the non-cancelable progress dialog with the default wait message, without showing
     * it.
     */
    protected final void createProgress(Context context) {
        dialog = newProgressDialog(context, R.string.str0177);
    }

    /** Shows a non-cancelable progress dialog with the default wait message. */
    protected final void showProgress(Context context) {
        showProgress(context, R.string.str0177);
    }

    /** Shows a non-cancelable progress dialog with the given message. */
    protected final void showProgress(Context context, int messageRes) {
        dialog = newProgressDialog(context, messageRes);
        dialog.show();
    }

    /** Closes the dialog of createProgress/showProgress, if any. */
    protected final void dismissProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private static ProgressDialog newProgressDialog(Context context, int messageRes) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setMessage(context.getString(messageRes));
        return progress;
    }

    /** Shows a short toast while the task runs; cancelTask() takes it away. */
    protected final void showToast(Context context, int messageRes) {
        toast = Toast.makeText(context, messageRes, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Cancels the toast of showToast, if it is still up. */
    protected final void cancelTask() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
