/*
 * Handles the AccountApi.sendCode result for VerifyDialog. It dismisses the progress dialog and
 * sets the send button's state, then focuses the code field on success. Known error codes map to
 * specific toasts or messages; code 2034 also closes the verification dialog.
 */
package unnamed;

import android.view.View;

import bin.mt.mtza.R;

final class SendCodeCallback implements ResultCallback
{
	private final View button;
	private final LoadingDialog progress;
	private final VerifyDialog owner;

	SendCodeCallback(VerifyDialog owner, LoadingDialog progress, View button)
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
		// On success (0) the button stays disabled, so no second code can be sent from this
		// dialog. Any other result re-enables it for a retry.
		button.setEnabled(result != 0);

		switch (result)
		{
			case 0:
			{
				owner.codeLayout.getEditText().requestFocus();
				owner.activity.showMessage(R.string.str0134, R.string.str0324);
				break;
			}
			case 2034:
				owner.dialog.dismiss();
				owner.activity.showMessage(R.string.str00ae, R.string.str0326);
				break;
			case 2031:
				owner.activity.showToast(R.string.str0322);
				break;
			case 2030:
				owner.activity.showToast(R.string.str0325);
				break;
			case -1:
				owner.activity.showToast(R.string.str0075);
				break;
			default:
				owner.activity.showToast(R.string.str0323);
		}
	}
}
