/*
 * On OK, prepares the job for one run: a fresh controller, a conflict policy for the source pane's
 * host, and a file mover for the destination. It then shows a progress dialog and starts a worker
 * thread. The worker transfers each selected entry by name and adds each returned name to the
 * destination pane's selection. At the end it sends the job's handler message 3 carrying the
 * collected errors.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import bin.mt.mtza.R;

import java.io.IOException;
import java.util.List;

/**
 * OK of the move question: moves the selection of the job's source pane into the destination
 * pane's folder on its own thread behind a progress dialog; back cancels the move.
 */
final class MoveConfirmListener implements DialogInterface.OnClickListener {
    private final FileTransferJob job;

    MoveConfirmListener(FileTransferJob job) {
        this.job = job;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        final List<FileEntry> entries = job.source.getSelectedEntries();
        job.controller = new TransferController();
        job.conflictPolicy = new CopyRequest(job.source.host);
        try {
            // If the mover cannot be made, the error is shown and neither the dialog nor the
            // thread is started.
            job.fileMover = new FileMover(job.destination, job.listener);
        } catch (IOException e) {
            job.source.host.showError(e);
            return;
        }
        job.totalCount = entries.size();
        TaskProgressDialog dialog = new TaskProgressDialog(job.source.host.activity).setTitle(R.string.str0192);
        dialog.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    job.controller.cancelled = true;
                    return true;
                }
                return false;
            }
        });
        ((TransferHandler) job.handler).dialog = dialog.show();
        new Thread() {
            @Override
            public void run() {
                StringBuilder errors = new StringBuilder();
                for (FileEntry entry : entries) {
                    try {
                        String name = job.transferFile(entry.name, entry.isDirectory());
                        if (name != null) {
                            // The add runs on the worker thread, so it is done under the
                            // selection's lock.
                            synchronized (job.destination.selection) {
                                job.destination.selection.add(name);
                            }
                        }
                    } catch (IOException e) {
                        // A failed entry is recorded as a "name: message" line, and the loop goes
                        // on with the next entry.
                        errors.append(entry.name).append(": ").append(e.getMessage()).append('\n');
                    }
                    // Cancellation is checked only after an entry finishes, so back stops the move
                    // between entries, never inside one.
                    if (job.controller.cancelled) {
                        break;
                    }
                }
                // The text is trimmed of its last newline, or is null when no entry failed; two
                // failures give "a: x\nb: y".
                job.handler.sendMessage(job.handler.obtainMessage(3, errors.length() > 0 ? errors.toString().trim() : null));
            }
        }.start();
    }
}
