package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

/**
 * What a transfer does with a name that already exists at the target: conflictMode 0 replaces, 1
 * skips, 2 keeps both under a free name. The worker thread asks with promptConflict, which shows
 * the question on the main thread and waits; "do the same for the rest" keeps the answer, and
 * cancelling the question sets stopped.
 */
public final class CopyRequest {

    private final DialogHost host;
    public volatile int conflictMode;
    public volatile boolean stopped;
    private volatile boolean remembered;
    private boolean answered;

    public CopyRequest(DialogHost host) {
        this.host = host;
    }

    /** Whether the next conflict must be asked about. */
    public boolean needsPrompt() {
        return !remembered;
    }

    /** Asks about name on the main thread and waits for the answer. */
    public synchronized void promptConflict(final String name) {
        answered = false;
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                final CheckBox all = new CheckBox(host.activity);
                all.setText(R.string.apply_to_all);
                host.newDialog().setTitle(R.string.str00d0).setMessage(host.getString(R.string.already_exists, name)).setView(all)
                        .setPositiveButton(R.string.replace, answer(0, all))
                        .setNegativeButton(R.string.skip, answer(1, all))
                        .setNeutralButton(R.string.keep_both, answer(2, all))
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                stopped = true;
                                answer();
                            }
                        }).show();
            }
        });
        while (!answered) {
            try {
                wait();
            } catch (InterruptedException e) {
                stopped = true;
                return;
            }
        }
    }

    private DialogInterface.OnClickListener answer(final int mode, final CheckBox all) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                conflictMode = mode;
                remembered = all.isChecked();
                answer();
            }
        };
    }

    private synchronized void answer() {
        answered = true;
        notifyAll();
    }
}
