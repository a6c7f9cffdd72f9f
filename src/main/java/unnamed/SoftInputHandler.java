/*
 * A Handler that, on any message, asks the input method service to show the keyboard for
 * VerifyDialog's phone field. The message content is ignored; VerifyDialog posts one empty message
 * 200 ms after showing its dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import bin.mt.mtza.App;

final class SoftInputHandler extends Handler
{
	final VerifyDialog dialog;

	SoftInputHandler(VerifyDialog window)
	{
		this.dialog=window;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		((InputMethodManager)App.context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(dialog.phoneLayout.getEditText(), 0);
	}
}
