/*
 * Validates RegisterForm's username field into fieldErrors[0]. Invalid characters are flagged at
 * once. The minimum length of 4 is enforced only after the field has reached 4 characters once,
 * already had an error, or lost focus, so someone typing the first letters is not told the name is
 * too short.
 */
package unnamed;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.View;

import bin.mt.mtza.R;

final class NameFieldWatcher extends AbstractTextWatcher {
    final RegisterForm form;
    final TextInputLayout layout;
    final int index;
    final int minLength;
    boolean lengthReached;

    NameFieldWatcher(RegisterForm form) {
        this.form = form;
        index = 0;
        layout = form.usernameLayout;
        minLength = 4;
        lengthReached = false;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // An error set elsewhere, such as by RegisterCallback on code 2001, also turns the length
        // check on. For example, typing "abc" stays silent, reaching "abcd" sets lengthReached,
        // and deleting back to "abc" then shows the length error.
        if (!lengthReached && form.fieldErrors[index]) {
            lengthReached = true;
        }
        if (!AccountApi.isValidUsernameChars(s.toString())) {
            form.fieldErrors[index] = true;
            form.setFieldError(layout, R.string.str032b);
        } else if (lengthReached) {
            boolean lengthError = s.length() < minLength;
            form.fieldErrors[index] = lengthError;
            form.setFieldError(layout, lengthError ? R.string.str032c : -1);
        } else if (s.length() >= minLength) {
            form.fieldErrors[index] = false;
            lengthReached = true;
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus runs the full check right away: the character error first, then the length.
        if (!hasFocus) {
            lengthReached = true;
            String checkText = layout.getEditText().getText().toString();
            if (!AccountApi.isValidUsernameChars(checkText)) {
                form.fieldErrors[index] = true;
                form.setFieldError(layout, R.string.str032b);
                return;
            }
            boolean lengthError = checkText.length() < minLength;
            form.fieldErrors[index] = lengthError;
            form.setFieldError(layout, lengthError ? R.string.str032c : -1);
        }
    }
}
