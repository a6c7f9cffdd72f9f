/*
 * Validates the registration form's password field on every edit and when focus leaves. It stores
 * the outcome in the shared form's errors[1] and shows or clears the message under the field.
 * Disallowed characters are reported at once, but the too-short message waits until the field is
 * touched. Once the password becomes valid, it also rechecks the confirmation field against it and
 * updates errors[2].
 */
package unnamed;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.View;

import bin.mt.mtza.R;

final class PasswordWatcher extends AbstractTextWatcher {
   final int minLength = 7;
   final TextInputLayout layout;
   final int index = 1;
   final RegisterDialog form;
   /**
    * Becomes true once seven characters have been typed, an error was already set, or focus left
    * the field. Nothing here sets it back to false.
    */
   boolean touched;

   PasswordWatcher(RegisterDialog form) {
      this.form = form;
      this.layout = form.passwordLayout;
      this.touched = false;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      // An error raised elsewhere, such as by the submit click, makes later edits report length
      // problems immediately.
      if (!this.touched && this.form.errors[1]) {
         this.touched = true;
      }

      if (!AccountApi.isAllowedChars(editable.toString())) {
         this.form.errors[1] = true;
         this.form.setLayoutError(this.layout, R.string.str030b);
      } else if (this.touched) {
         if (editable.length() < 7) {
            this.form.errors[1] = true;
            this.form.setLayoutError(this.layout, R.string.str030c);
         } else {
            this.form.errors[1] = false;
            this.form.setLayoutError(this.layout, -1);
            // A confirmation mismatch is cleared only when the two texts now match exactly.
            if (this.form.errors[2]) {
               if (editable.toString().equals(this.form.confirmLayout.getEditText().getText().toString())) {
                  this.form.errors[2] = false;
                  this.form.setLayoutError(this.form.confirmLayout, -1);
               }
            } else if (this.form.confirmLayout.getEditText().length() > 0 && !editable.toString().equals(this.form.confirmLayout.getEditText().getText().toString())) {
               this.form.errors[2] = true;
               this.form.setLayoutError(this.form.confirmLayout, R.string.str02e3);
            }
         }
      } else if (editable.length() >= 7) {
         this.touched = true;
      }

   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      // Leaving the field always runs the full check, whatever its length.
      if (!hasFocus) {
         this.touched = true;
         String text = this.layout.getEditText().getText().toString();
         if (!AccountApi.isAllowedChars(text)) {
            this.form.errors[1] = true;
            this.form.setLayoutError(this.layout, R.string.str030b);
         } else if (text.length() < 7) {
            this.form.errors[1] = true;
            this.form.setLayoutError(this.layout, R.string.str030c);
         } else {
            this.form.errors[1] = false;
            this.form.setLayoutError(this.layout, -1);
         }
      }

   }
}
