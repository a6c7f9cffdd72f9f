/*
 * Handles the code returned by the credentials request that RegisterDialog starts. It always
 * dismisses the progress dialog and re-enables the submit button first, then picks a toast by
 * code. 0 is success, -1 and 2012 each get their own message, with 2012 also moving focus back to
 * the username field, and any other code gets one shared message.
 */
package unnamed;

import android.view.View;

import bin.mt.mtza.R;

final class RegisterCallback2 implements ResultCallback {
   private final RegisterDialog form;
   private final LoadingDialog progress;
   private final View button;

   RegisterCallback2(RegisterDialog form, LoadingDialog progress, View button) {
      this.form = form;
      this.progress = progress;
      this.button = button;
   }

   @Override
   public final void onResult(int result) {
      RegisterDialog form = this.form;
      LoadingDialog progress = this.progress;
      View button = this.button;
      progress.dismiss();
      button.setEnabled(true);
      if (result != 0) {
         if (result != -1) {
            if (result != 2012) {
               form.activity.showToast(R.string.str02dd);
            } else {
               form.activity.showToast(R.string.str02f7);
               form.usernameLayout.getEditText().requestFocus();
            }
         } else {
            form.activity.showToast(R.string.str0075);
         }
      } else {
         // On success the form closes, AccountApi.logout and SessionTracker.reset clear the
         // session, the host toolbar subtitle changes, and a BindAccountDialog opens with the
         // username AccountApi reports.
         form.activity.showToast(R.string.str02de);
         form.dialog.dismiss();
         AccountApi.logout();
         SessionTracker.reset();
         form.host.activity.toolbarView.setSubtitle(R.string.str0306);
         new BindAccountDialog(form.host, form.activity, AccountApi.getUsername(), "");
         EventLogger.record();
      }

   }
}
