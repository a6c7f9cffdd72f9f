/*
 * Validates the username field on every edit and when focus leaves, storing the outcome in
 * errors[0] of the shared form. It follows the same touched rule as the password watcher but does
 * no cross-field check.
 */
package unnamed;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.View;

import bin.mt.mtza.R;

final class UsernameWatcher extends AbstractTextWatcher {
   final int minLength = 7;
   final TextInputLayout layout;
   final int index = 0;
   final RegisterDialog form;
   /**
    * Once set, this stays true; after that, edits report a too-short name immediately.
    */
   boolean touched;

   UsernameWatcher(RegisterDialog form) {
      this.form = form;
      this.layout = form.usernameLayout;
      this.touched = false;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      // An error already set, for example by the submit click, counts as touched.
      if (!this.touched && this.form.errors[0]) {
         this.touched = true;
      }

      // Disallowed characters are reported on every edit, whether or not the field has been
      // touched.
      if (!AccountApi.isAllowedChars(editable.toString())) {
         this.form.errors[0] = true;
         this.form.setLayoutError(this.layout, R.string.str030b);
      } else if (this.touched) {
         if (editable.length() < 7) {
            this.form.errors[0] = true;
            this.form.setLayoutError(this.layout, R.string.str030c);
         } else {
            this.form.errors[0] = false;
            this.form.setLayoutError(this.layout, -1);
         }
      } else if (editable.length() >= 7) {
         this.touched = true;
      }

   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      // Losing focus always validates fully, so an empty or short name gets its message as soon as
      // the user leaves the field.
      if (!hasFocus) {
         this.touched = true;
         String text = this.layout.getEditText().getText().toString();
         if (!AccountApi.isAllowedChars(text)) {
            this.form.errors[0] = true;
            this.form.setLayoutError(this.layout, R.string.str030b);
         } else if (text.length() < 7) {
            this.form.errors[0] = true;
            this.form.setLayoutError(this.layout, R.string.str030c);
         } else {
            this.form.errors[0] = false;
            this.form.setLayoutError(this.layout, -1);
         }
      }

   }
}
