/*
 * Relays progress from a signing job to the SignTask's handler. Status codes become message 0
 * carrying a text, message 2, or nothing, and progress becomes message 1 with a percentage in
 * arg1.
 */
package unnamed;

import bin.mt.mtza.R;

final class TaskCallback implements ProgressListener {
    final SignTask owner;

    TaskCallback(SignTask task) {
        owner = task;
    }

    @Override
    public final void onStatus(int status) {
        // status is a 1-based index into StatusSwitchMap.values; mapped values of 2, and any value
        // without a case, send nothing.
        switch (StatusSwitchMap.values[status - 1]) {
            case 1:
                owner.handler.sendMessage(owner.handler.obtainMessage(0, owner.fileList.host.getString(R.string.str004f)));
                return;
            case 2:
                return;
            case 3:
                owner.handler.sendMessage(owner.handler.obtainMessage(0, owner.fileList.host.getString(R.string.str0338)));
                return;
            case 4:
                owner.handler.sendEmptyMessage(2);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onProgress(int current, int total) {
        // Integer percentage: 3 of 12 gives 300 / 12 = 25. total must not be zero, and current *
        // 100 must fit in an int.
        owner.handler.sendMessage(owner.handler.obtainMessage(1, (current * 100) / total, 0));
    }
}
