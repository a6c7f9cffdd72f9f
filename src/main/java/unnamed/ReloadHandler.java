package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Answers ReloadThread on the UI thread: 2 shows the loading dialog (the reload is slow), 0 shows
 * the new rows, -1 shows the old rows again and the error text in obj.
 */
final class ReloadHandler extends Handler {

    final ArchiveFolderPage page;
    final LoadingDialog dialog;

    ReloadHandler(ArchiveFolderPage page, LoadingDialog dialog) {
        super(Looper.getMainLooper());
        this.page = page;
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
                page.loadListing();
                break;
            case -1:
                dialog.dismiss();
                page.loadListing();
                page.host.showError(String.valueOf(msg.obj));
                break;
        }
    }
}
