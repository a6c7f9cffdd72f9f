/*
 * Builds and shows the registration dialog and owns its shared state: the three input layouts, the
 * activity and an errors array. Each field gets a watcher that validates it live and writes into
 * errors. The submit click repeats the checks in a fixed order. When every check passes, it
 * disables the button, shows a progress dialog and calls AccountApi.changeCredentials with a
 * RegisterCallback2 that finishes the flow.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

final class RegisterDialog implements View.OnClickListener {
   AlertDialogWrapper dialog;
   TextInputLayout passwordLayout;
   BaseActivity activity;
   TextInputLayout confirmLayout;
   TextInputLayout usernameLayout;
   final DialogHost host;
   /**
    * Index 0 is the username, 1 the password and 2 the confirmation. The watchers and onClick set
    * these flags.
    */
   boolean[] errors = new boolean[3];

   RegisterDialog(DialogHost host, BaseActivity activity) {
      this.host = host;
      this.activity = activity;
      View view = activity.inflate(R.layout.layout0078);
      this.usernameLayout = (TextInputLayout)view.findViewById(R.id.id017f);
      this.passwordLayout = (TextInputLayout)view.findViewById(R.id.id0180);
      this.confirmLayout = (TextInputLayout)view.findViewById(R.id.id0181);
      // The form itself handles the submit click.
      view.findViewById(R.id.id0026).setOnClickListener(this);
      UsernameWatcher usernameWatcher = new UsernameWatcher(this);
      this.usernameLayout.getEditText().addTextChangedListener(usernameWatcher);
      // Each watcher serves as both the text listener and the focus listener, so a single touched
      // flag covers typing and leaving the field.
      this.usernameLayout.getEditText().setOnFocusChangeListener(usernameWatcher);
      PasswordWatcher passwordWatcher = new PasswordWatcher(this);
      this.passwordLayout.getEditText().addTextChangedListener(passwordWatcher);
      this.passwordLayout.getEditText().setOnFocusChangeListener(passwordWatcher);
      ConfirmFieldWatcher confirmWatcher = new ConfirmFieldWatcher(this);
      this.confirmLayout.getEditText().addTextChangedListener(confirmWatcher);
      this.confirmLayout.getEditText().setOnFocusChangeListener(confirmWatcher);
      // The keyboard request is posted 200 ms later so it runs after the dialog has been shown.
      this.dialog = new DialogBuilder2(activity).setView(view).show();
      (new KeyboardHandler(this)).sendEmptyMessageDelayed(0, 200L);
   }

   /**
    * A message id of -1 clears and hides the error and reapplies the theme tint to the field
    * background. Any other id is looked up as a string resource and shown.
    */
   final void setLayoutError(TextInputLayout layout, int messageId) {
      if (messageId == -1) {
         layout.setError(null);
         layout.setErrorEnabled(false);
         layout.getEditText().getBackground().setColorFilter(ThemeManager.createTintFilter(ThemeManager.colorHunk));
      } else {
         layout.setError(this.activity.getString(messageId));
         layout.setErrorEnabled(true);
      }

   }

   @Override
   public final void onClick(View view) {
      // Checks run in order (username length, username characters, password length, password
      // characters, confirmation match, username equal to password). The first failure marks its
      // field and takes focus, so only one error is raised per click.
      if (this.usernameLayout.getEditText().length() < 7) {
         this.errors[0] = true;
         this.setLayoutError(this.usernameLayout, R.string.str030c);
         this.usernameLayout.getEditText().requestFocus();
      } else {
         String username = this.usernameLayout.getEditText().getText().toString();
         if (!AccountApi.isAllowedChars(username)) {
            this.errors[0] = true;
            this.setLayoutError(this.usernameLayout, R.string.str030b);
            this.usernameLayout.getEditText().requestFocus();
         } else if (this.passwordLayout.getEditText().length() < 7) {
            this.errors[1] = true;
            this.setLayoutError(this.passwordLayout, R.string.str030c);
            this.passwordLayout.getEditText().requestFocus();
         } else {
            String password = this.passwordLayout.getEditText().getText().toString();
            if (!AccountApi.isAllowedChars(password)) {
               this.errors[1] = true;
               this.setLayoutError(this.passwordLayout, R.string.str030b);
               this.passwordLayout.getEditText().requestFocus();
            } else if (!password.equals(this.confirmLayout.getEditText().getText().toString())) {
               this.errors[2] = true;
               this.setLayoutError(this.confirmLayout, R.string.str02e3);
               this.confirmLayout.getEditText().requestFocus();
            } else if (username.equals(password)) {
               this.errors[1] = true;
               this.setLayoutError(this.passwordLayout, R.string.str02e4);
               this.passwordLayout.getEditText().requestFocus();
            } else {
               // The button stays disabled until RegisterCallback2 re-enables it, so repeated
               // clicks cannot send a second request meanwhile.
               view.setEnabled(false);
               LoadingDialog progress = (new LoadingDialog(this.activity, R.string.str02ff)).show();
               AccountApi.changeCredentials(this.activity, username, password, new RegisterCallback2(this, progress, view));
            }
         }
      }

   }
}
