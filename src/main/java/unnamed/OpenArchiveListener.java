package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Answers an archive pane's reload thread (OpenArchiveThread, ReloadThread) on the UI thread: 2 shows the loading dialog, 0 shows the new rows,
 * -1 shows the old rows again and the error text in obj.
 */
class OpenArchiveListener extends Handler {

    final BaseFileList<?> browser;
    final LoadingDialog dialog;

    OpenArchiveListener(BaseFileList<?> browser, LoadingDialog dialog) {
        super(Looper.getMainLooper());
        this.browser = browser;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                dialog.show();
                break;
            case 0:
                dialog.dismiss();
                done();
                break;
            case -1:
                dialog.dismiss();
                browser.loadListing();
                browser.host.showError(String.valueOf(msg.obj));
                break;
        }
    }

    /** Shows the rows read again. */
    void done() {
        browser.loadListing();
    }
}
