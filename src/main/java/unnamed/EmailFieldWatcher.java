/*
 * Validates RegisterForm's email field into fieldErrors[3]. While typing, an error appears only
 * after the address has once been valid or the field has lost focus, so a half-typed address is
 * not flagged early. Leaving the field always shows or clears the error.
 */
package unnamed;

import android.text.Editable;
import android.view.View;

import bin.mt.mtza.R;

final class EmailFieldWatcher extends AbstractTextWatcher {

    final RegisterForm form;
    boolean emailValid = false;

    EmailFieldWatcher(RegisterForm form) {
        this.form = form;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        boolean invalid = !AccountApi.isValidEmail(s.toString());
        // Work is done only when validity changes, so keystrokes that keep the same result do not
        // redraw the error.
        if (this.form.fieldErrors[3] != invalid) {
            this.form.fieldErrors[3] = invalid;
            if (!invalid) {
                this.emailValid = true;
                this.form.setFieldError(this.form.emailLayout, -1);
            } else if (this.emailValid) {
                this.form.setFieldError(this.form.emailLayout, R.string.str02e8);
            }
        }
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.emailValid = true;
            this.form.fieldErrors[3] = !AccountApi.isValidEmail(this.form.emailLayout.getEditText().getText().toString());
            this.form.setFieldError(this.form.emailLayout, this.form.fieldErrors[3] ? R.string.str02e8 : -1);
        }
    }
}
