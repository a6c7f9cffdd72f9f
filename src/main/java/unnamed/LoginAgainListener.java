package unnamed;

import android.content.DialogInterface;

/**
 * When the message after a successful recovery closes, the login opens again with the account's
 * username, ready for the password that was mailed.
 */
final class LoginAgainListener implements DialogInterface.OnDismissListener {

    private final VerifyDialog dialog;

    LoginAgainListener(VerifyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        new BindAccountDialog(dialog.host, dialog.activity, AccountApi.getUsername(), null);
    }
}
