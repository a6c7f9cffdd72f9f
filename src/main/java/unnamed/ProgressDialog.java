package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import bin.mt.mtza.R;

/**
 * The progress dialog of an FTP transfer. It shows the source and target folders, then, once
 * listing is done (showDone), the file being moved, what remains, the speed and a percentage bar.
 * Its cancel button sets cancelled, which the transfer checks between files.
 */
public final class ProgressDialog implements DialogInterface.OnClickListener {
    public final AlertDialogWrapper dialog;
    public volatile boolean cancelled;
    private final DialogHost host;
    private final TextView fileView;
    private final TextView statusView;
    private final TextView speedView;
    private final ProgressBar bar;

    public ProgressDialog(DialogHost host, String from, String to) {
        this.host = host;
        View view = host.inflate(R.layout.ftp_progress);
        ((TextView) view.findViewById(R.id.progress_from)).setText(from);
        ((TextView) view.findViewById(R.id.progress_to)).setText("-> " + to);
        fileView = view.findViewById(R.id.progress_file);
        statusView = view.findViewById(R.id.progress_status);
        speedView = view.findViewById(R.id.progress_speed);
        bar = view.findViewById(R.id.progress_bar);
        fileView.setVisibility(View.GONE);
        speedView.setVisibility(View.GONE);
        dialog = host.newDialog().setView(view).setNegativeButton(R.string.str0052, this).notCancelable().create();
    }

    public void setTitle(int titleId) {
        dialog.setTitle(host.getString(titleId));
    }

    public void setStatus(String status) {
        statusView.setText(status);
    }

    public void setProgress(int percent) {
        bar.setIndeterminate(false);
        bar.setProgress(percent);
    }

    /** Listing is done: the file line, the speed and a percentage bar take over. */
    public void showDone() {
        fileView.setVisibility(View.VISIBLE);
        speedView.setVisibility(View.VISIBLE);
        setProgress(0);
    }

    public void setFileName(String name) {
        fileView.setText(name);
    }

    public void setSpeed(String speed) {
        speedView.setText(speed);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancelled = true;
    }
}
