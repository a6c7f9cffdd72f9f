/*
 * Builds the account form from a layout, attaches one watcher to the username and one to the email
 * for both typing and focus changes, and shows the form in a dialog. On submit, check tests the
 * fields in a fixed order and stops at the first failure, marking its slot in fieldErrors and
 * focusing that field. The button is disabled and the account request sent only when every check
 * passes.
 */
package unnamed;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

/**
 * The form that creates an account: username, email, password and its confirmation. The
 * username and email are checked as they are typed; all four are checked again on submit, and
 * RegisterCallback reopens the login with the new account.
 */
final class RegisterForm implements View.OnClickListener {

    final DialogHost owner;
    final BaseActivity activity;
    final AlertDialogWrapper dialog;
    final TextInputLayout usernameLayout;
    final TextInputLayout emailLayout;
    final TextInputLayout passwordLayout;
    final TextInputLayout confirmLayout;
    /** Slot 0 username, 1 password, 2 confirmation, 3 email: true while the field is in error. */
    final boolean[] fieldErrors = new boolean[4];

    RegisterForm(DialogHost owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
        View view = activity.inflate(R.layout.layout007c);
        usernameLayout = view.findViewById(R.id.id017f);
        emailLayout = view.findViewById(R.id.register_email);
        passwordLayout = view.findViewById(R.id.id0180);
        confirmLayout = view.findViewById(R.id.id0181);
        NameFieldWatcher nameWatcher = new NameFieldWatcher(this);
        usernameLayout.getEditText().addTextChangedListener(nameWatcher);
        usernameLayout.getEditText().setOnFocusChangeListener(nameWatcher);
        EmailFieldWatcher emailWatcher = new EmailFieldWatcher(this);
        emailLayout.getEditText().addTextChangedListener(emailWatcher);
        emailLayout.getEditText().setOnFocusChangeListener(emailWatcher);
        view.findViewById(R.id.id0026).setOnClickListener(this);
        dialog = new DialogBuilder2(activity).setView(view).show();
        // Message 0 reaches KeyboardShowHandler 200 ms after the dialog above has been shown.
        new KeyboardShowHandler(this).sendEmptyMessageDelayed(0, 200);
    }

    /** -1 clears the field's error; any other value is the message's string id. */
    final void setFieldError(TextInputLayout layout, int errorId) {
        // Clearing the error also reapplies the colorHunk tint to the field's background.
        if (errorId == -1) {
            layout.setError(null);
            layout.setErrorEnabled(false);
            layout.getEditText().getBackground().setColorFilter(ThemeManager.createTintFilter(ThemeManager.colorHunk));
            return;
        }
        layout.setError(activity.getString(errorId));
        layout.setErrorEnabled(true);
    }

    private boolean refuse(TextInputLayout layout, int slot, int errorId) {
        fieldErrors[slot] = true;
        setFieldError(layout, errorId);
        layout.getEditText().requestFocus();
        // Always false, so check can return the refusal directly.
        return false;
    }

    /**
     * Order matters: a name of abc passes the character test, then fails the length test with
     * str032c on slot 0, and nothing after it is checked. The name needs at least 4 characters and
     * the password at least 7.
     */
    private boolean check(String name, String email, String password) {
        if (!AccountApi.isValidUsernameChars(name)) {
            return refuse(usernameLayout, 0, R.string.str032b);
        }
        if (name.length() < 4) {
            return refuse(usernameLayout, 0, R.string.str032c);
        }
        if (!AccountApi.isValidEmail(email)) {
            return refuse(emailLayout, 3, R.string.str02e8);
        }
        if (password.length() < 7) {
            return refuse(passwordLayout, 1, R.string.str030c);
        }
        if (!AccountApi.isAllowedChars(password)) {
            return refuse(passwordLayout, 1, R.string.str030b);
        }
        if (!password.equals(confirmLayout.getEditText().getText().toString())) {
            return refuse(confirmLayout, 2, R.string.str02e3);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        String name = usernameLayout.getEditText().getText().toString();
        // Only the email is trimmed; the name and password are used as typed.
        String email = emailLayout.getEditText().getText().toString().trim();
        String password = passwordLayout.getEditText().getText().toString();
        if (check(name, email, password)) {
            // Disabling the button before the request keeps a second tap from sending it again;
            // the button and the password are passed on to RegisterCallback.
            v.setEnabled(false);
            AccountApi.createAccount(activity, name, email, password,
                    new RegisterCallback(this, new LoadingDialog(activity, R.string.str02ff).show(), v, password));
        }
    }
}
