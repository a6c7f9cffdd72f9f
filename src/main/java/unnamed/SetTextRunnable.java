/*
 * Run on the UI thread, it sets the owning TaskProgressDialog's title to a string resource fixed
 * at construction.
 */
package unnamed;

import bin.mt.mtza.R;

public final class SetTextRunnable implements Runnable {

    private final TaskProgressDialog owner;
    private final int textResId;

    public SetTextRunnable(TaskProgressDialog dialog) {
        owner = dialog;
        textResId = R.string.str0338;
    }

    @Override
    public final void run() {
        owner.titleView.setText(textResId);
    }

}
