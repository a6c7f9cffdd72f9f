package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.App;

/**
 * The positive button of the warning a ReadFileTask shows after loading: it is taken as read, so
 * the warning is left out from then on.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final ReadFileTask task;

    ConfirmClickListener(ReadFileTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.preferences.edit().putBoolean(HexPrefs.SKIP_WARNING, true).commit();
    }
}
