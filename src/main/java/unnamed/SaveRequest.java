package unnamed;

import bin.mt.mtza.BaseActivity;

import java.io.File;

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
}
