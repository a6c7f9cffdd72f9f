/*
 * Handles the AccountApi.verifyCode result for VerifyDialog. It dismisses the progress dialog and
 * re-enables the button for every result. Success shows a message with the retry time text and a
 * LoginAgainListener that fires when it is dismissed, then closes the verification dialog. Codes
 * 2033 and -1 get their own toasts, and all other codes share a generic one.
 */
package unnamed;

import android.view.View;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

final class VerifyCodeCallback implements ResultCallback
{
	private final VerifyDialog owner;
	private final LoadingDialog progress;
	private final View button;

	VerifyCodeCallback(VerifyDialog owner, LoadingDialog progress, View button)
	{
		this.owner = owner;
		this.progress = progress;
		this.button = button;
	}

	@Override
	public final void onResult(int result)
	{
		var owner=this.owner;
		var progress=this.progress;
		var button=this.button;

		progress.dismiss();
		// Unlike SendCodeCallback, the button is re-enabled on success too.
		button.setEnabled(true);
		switch (result)
		{
			case 0:
			{
				// Success builds a message with AccountApi.getRetryTimeText() formatted in, with
				// LoginAgainListener on dismiss. Then the verification dialog is closed.
				new DialogBuilder2(owner.activity).setTitle(R.string.str0134).setMessage(App.context.getString(R.string.str02e2, AccountApi.getRetryTimeText()))
					.setNegativeButton(R.string.str0063, null)
					.setOnDismissListener(new LoginAgainListener(owner))
					.show();
				owner.dialog.dismiss();
				break;
			}
			case 2033:
				owner.activity.showToast(R.string.str02e1);
				break;
			case -1:
				owner.activity.showToast(R.string.str0075);
				break;
			default:
				owner.activity.showToast(R.string.str0323);
		}
	}
}
