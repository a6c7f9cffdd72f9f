package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bin.mt.mtza.R;

/**
 * Shows a move's progress: 0 the name in work, 1 the count of entries done of those known, 2 the
 * bytes of the file being copied (copiedKib; -1 none), 3 the end (obj: the errors, or
 * null): the dialog closes, both panes rescan and the moved names are marked in the destination.
 */
final class TransferHandler extends Handler {
    private final FileTransferJob job;
    TaskProgressDialog dialog;
    private String name = "";

    TransferHandler(FileTransferJob job) {
        super(Looper.getMainLooper());
        this.job = job;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                name = (String) message.obj;
                dialog.setMessage(name);
                break;
            case 1:
                dialog.titleView.setText(job.source.getString(R.string.str0192, job.doneCount + "/" + job.totalCount));
                dialog.setProgress(job.totalCount == 0 ? 0 : job.doneCount * 100 / job.totalCount);
                break;
            case 2:
                dialog.setMessage(job.copiedKib < 0 ? name : name + "  " + SizeFormatter.format(job.copiedKib * 1024L));
                break;
            case 3:
                dialog.dialog.dismiss();
                job.source.host.postEvents(new FileEvent[]{FileEvent.of(job.source.currentPath)});
                job.destination.navigateTo(true, null, false);
                if (message.obj != null) {
                    job.source.host.showError((String) message.obj);
                }
                break;
        }
    }
}
