package unnamed;

import bin.mt.mtza.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * State shared by one save flow. host may be null, and task is assigned outside the constructor.
 */
final class SaveRequest {

    InputDialog task;
    BaseActivity activity;
    DialogHost host;
    File file;

    SaveRequest(DialogHost host, BaseActivity activity, File file) {
        this.host = host;
        this.activity = activity;
        this.file = file;
    }

    /**
     * A keystore tapped in a pane: its three fields (store password, alias, key password) ask the
     * account server to extract its key pair (SaveFileTask).
     */
    static void show(DialogHost host, File file) {
        SaveRequest request = new SaveRequest(host, host.activity, file);
        try (FileInputStream in = new FileInputStream(file)) {
            request.task = new SaveFileTask(request, host.activity, IoUtil.readAll(in));
        } catch (IOException e) {
            host.showError(e);
            return;
        }
        request.task.dialog.setTitle(file.getName());
        request.task.dialog.show();
    }
}
