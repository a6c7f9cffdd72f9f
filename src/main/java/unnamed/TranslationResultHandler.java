package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Puts the edit dialog's one-string translation (a String, or the Exception that stopped it) into
 * the dialog on the main thread.
 */
final class TranslationResultHandler extends Handler {

    private final TextEditDialog owner;

    TranslationResultHandler(TextEditDialog owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Exception) {
            owner.mode.showError((Exception) msg.obj, false);
            return;
        }
        if (msg.obj != null) {
            owner.targetText.setText((String) msg.obj);
        }
        owner.dialog.show();
    }
}
