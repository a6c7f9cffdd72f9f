/*
 * Asks for a new email address in a ConfirmDialog prefilled with the current one, checks its form,
 * and passes it to AccountApi.changeEmail with this object as the callback while a loading dialog
 * shows. onResult closes the loading dialog; on result 0 it refreshes the email row from
 * AccountApi.getEmail() and closes the input dialog, and any other result only shows a toast, so
 * the dialog stays open for another try.
 */
package unnamed;

import android.text.InputType;
import android.widget.TextView;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

/**
 * Changes the account's email address; the panel's email row shows the new one.
 */
final class ChangeEmailDialog extends ConfirmDialog implements ResultCallback {

    private final BaseActivity activity;
    private final TextView emailView;
    /**
     * Set in validateAndSubmit just before the request starts; onResult dismisses it, so onResult
     * must only come after a submit.
     */
    private LoadingDialog loading;

    ChangeEmailDialog(DialogHost host, BaseActivity activity, TextView emailView) {
        super(activity);
        this.activity = activity;
        this.emailView = emailView;
        setTitle(R.string.str02fc).setText(emailView.getText()).setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS).show(true);
    }

    @Override
    protected void validateAndSubmit() {
        String email = getInputText().trim();
        if (!AccountApi.isValidEmail(email)) {
            activity.showToast(R.string.str02e8);
            return;
        }
        loading = new LoadingDialog(activity, R.string.str02ff).show();
        AccountApi.changeEmail(activity, email, this);
    }

    @Override
    public void onResult(int result) {
        loading.dismiss();
        if (result == 0) {
            emailView.setText(AccountApi.getEmail());
            dialog.dismiss();
            activity.showToast(R.string.email_changed);
        } else if (result == -1) {
            activity.showToast(R.string.str0075);
        } else if (result == 2002) {
            activity.showToast(R.string.str02e7);
        } else {
            activity.showToast(R.string.email_change_failed);
        }
    }
}
