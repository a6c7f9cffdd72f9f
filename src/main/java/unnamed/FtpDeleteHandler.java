package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Shows FtpDeleter's progress: message 0 puts the path being deleted into its dialog.
 */
final class FtpDeleteHandler extends Handler {
    private final FtpDeleter deleter;

    FtpDeleteHandler(FtpDeleter deleter) {
        this.deleter = deleter;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0 && deleter.dialog != null) {
            deleter.dialog.setMessage((String) message.obj);
        }
    }
}
