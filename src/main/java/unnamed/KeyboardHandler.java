/*
 * Handler that, on any message, asks the input method service to show the soft keyboard for the
 * registration form's username field.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import bin.mt.mtza.App;

final class KeyboardHandler extends Handler {
   final RegisterDialog form;

   KeyboardHandler(RegisterDialog form) {
      this.form = form;
   }

   /**
    * The message's contents are ignored, so any message, even an empty one, opens the keyboard.
    */
   @Override
   public final void handleMessage(Message message) {
      ((InputMethodManager)App.instance.getApplicationContext().getSystemService("input_method")).showSoftInput(this.form.usernameLayout.getEditText(), 0);
   }
}
