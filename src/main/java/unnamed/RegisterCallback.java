/*
 * Handles the result of a registration request. The loading dialog is closed and the button
 * re-enabled for every result. On 0 it closes the form and opens BindAccountDialog pre-filled with
 * the new username and the password kept from the form, so the user can log in directly. Codes
 * 2001 and 2002 mark the username or email field; other codes, including -1, show toasts.
 */
package unnamed;

import android.view.View;

import bin.mt.mtza.R;

final class RegisterCallback implements ResultCallback {

    private final RegisterForm form;
    private final LoadingDialog loading;
    private final View button;
    private final String password;

    RegisterCallback(RegisterForm form, LoadingDialog loading, View button, String password) {
        this.form = form;
        this.loading = loading;
        this.button = button;
        this.password = password;
    }

    @Override
    public final void onResult(int result) {
        loading.dismiss();
        button.setEnabled(true);
        if (result == 0) {
            form.activity.showToast(R.string.str031f);
            form.dialog.dismiss();
            new BindAccountDialog(form.owner, form.activity, AccountApi.getUsername(), password);
            return;
        }
        if (result != -1) {
            switch (result) {
                case 2001:
                    // Setting fieldErrors[0] also makes NameFieldWatcher switch on its length
                    // check at the next edit of the username.
                    form.fieldErrors[0] = true;
                    form.setFieldError(form.usernameLayout, R.string.str0329);
                    break;
                case 2002:
                    form.fieldErrors[3] = true;
                    form.setFieldError(form.emailLayout, R.string.str02e7);
                    break;
                case 2003:
                    form.activity.showToast(R.string.str032a);
                    break;
                case 2004:
                    form.activity.showToast(R.string.str030a);
                    break;
                case 2005:
                    form.activity.showToast(R.string.str02e8);
                    break;
                default:
                    form.activity.showToast(R.string.str031e);
                    break;
            }
            return;
        }
        form.activity.showToast(R.string.str0075);
    }
}
