package unnamed;

import android.text.Editable;

/**
 * Clears the password error of BindAccountDialog as soon as the field is edited.
 */
final class PasswordFieldWatcher extends AbstractTextWatcher {

    private final BindAccountDialog dialog;

    PasswordFieldWatcher(BindAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dialog.passwordInvalid) {
            dialog.passwordInvalid = false;
            dialog.setFieldError(dialog.passwordLayout, -1);
        }
    }
}
