package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Shows the counts of a properties dialog's size thread: 0 the counts so far, 1 the final counts
 * (the progress row goes away).
 */
final class SizeUpdateHandler extends Handler {
    private final PropertiesAction action;

    SizeUpdateHandler(PropertiesAction action) {
        super(Looper.getMainLooper());
        this.action = action;
    }

    @Override
    public void handleMessage(Message message) {
        PropertiesDialog dialog = action.dialog;
        synchronized (action) {
            dialog.fields[3].setText(SizeFormatter.format(action.size) + "(" + action.size + ")");
            dialog.fields[8].setText(String.valueOf(action.files));
            dialog.fields[9].setText(String.valueOf(action.folders));
        }
        if (message.what == 1) {
            dialog.progressRow.setVisibility(View.GONE);
        }
    }
}
