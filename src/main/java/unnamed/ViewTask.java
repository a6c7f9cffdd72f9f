package unnamed;

import android.widget.TextView;

/**
 * A queued task that shows the account's new expiry once the account server reports a payment.
 */
final class ViewTask implements Runnable {

    private final TextView view;

    ViewTask(TextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setText(MemberDialog.getExpireText());
    }
}
