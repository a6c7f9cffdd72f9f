package unnamed;

import android.text.Editable;

/**
 * Clears the username error of BindAccountDialog as soon as the field is edited.
 */
final class LoginUsernameWatcher extends AbstractTextWatcher {

    private final BindAccountDialog dialog;

    LoginUsernameWatcher(BindAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dialog.usernameInvalid) {
            dialog.usernameInvalid = false;
            dialog.setFieldError(dialog.usernameLayout, -1);
        }
    }
}
