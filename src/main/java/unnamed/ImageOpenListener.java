package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bin.mt.mtza.PhotoViewer;

import java.util.ArrayList;

/**
 * Answers ImageOpenThread on the UI thread: closes the loading dialog, then opens the image viewer
 * on the extracted images at the tapped one, or shows the error.
 */
final class ImageOpenListener extends Handler {

    final LoadingDialog dialog;
    final BaseFileList list;

    ImageOpenListener(LoadingDialog dialog, BaseFileList list) {
        super(Looper.getMainLooper());
        this.dialog = dialog;
        this.list = list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        dialog.dismiss();
        if (msg.what == 0) {
            Intent intent = new Intent(list.host.activity, PhotoViewer.class);
            intent.putStringArrayListExtra("path", (ArrayList<String>) msg.obj);
            intent.putExtra("position", msg.arg1);
            intent.putExtra("id", list.tabId);
            list.host.activity.startActivity(intent);
        } else {
            list.host.showError(String.valueOf(msg.obj));
        }
    }
}
