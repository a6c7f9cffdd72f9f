package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bin.mt.mtza.R;

/**
 * A file job of a local pane run on its own thread behind a progress dialog: the dialog shows the
 * name in work, and at the end the names that failed, one a line; then the panes rescan.
 */
abstract class PaneJob {
    final FolderListing owner;
    /** The names that failed, one a line; touched by the worker only until it reports the end. */
    final StringBuilder failures = new StringBuilder();
    private AlertDialogWrapper progressDialog;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                progressDialog.setMessage((String) message.obj);
                return;
            }
            progressDialog.dismiss();
            if (failures.length() > 0) {
                owner.host.showError(failures.toString().trim());
            }
            finish();
        }
    };

    PaneJob(FolderListing owner) {
        this.owner = owner;
    }

    abstract int titleId();

    /** Does the work on the worker thread, calling progress(name) for each item. */
    abstract void work();

    /** Rescans what the job changed, on the main thread. */
    abstract void finish();

    final void progress(String name) {
        handler.sendMessage(handler.obtainMessage(0, name));
    }

    final void execute() {
        progressDialog = owner.host.newDialog().setIndeterminate().setTitle(titleId()).setMessage(R.string.str0202).show();
        new Thread() {
            @Override
            public void run() {
                work();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
}
