/*
 * Handles the result of AccountApi.refresh for the account panel, first dismissing the loading
 * dialog. Result 0 refills the panel fields and the toolbar subtitle from AccountApi. Result -1
 * shows a toast and returns without logging an event. Any other code closes the panel, logs out,
 * resets the session and opens BindAccountDialog with the username and an empty second argument.
 * EventLogger.record runs for 0 and for those other codes.
 */
package unnamed;

import bin.mt.mtza.R;

final class OperationResultListener implements ResultCallback
{
	private final MemberDialog host;
	private final LoadingDialog loading;

	OperationResultListener(MemberDialog host, LoadingDialog loading)
	{
		this.host = host;
		this.loading = loading;
	}

	@Override
	public final void onResult(int result)
	{
		var member=host;
		var progress=loading;

		progress.dismiss();

		switch(result){
			case 0:
			{
				var callback=member;
				var host=member.host;
				host.activity.toolbarView.setSubtitle(AccountApi.getNickname());
				callback.nameView.setText(AccountApi.getUsername());
				callback.nicknameView.setText(AccountApi.getNickname());
				callback.emailView.setText(AccountApi.getEmail());
				callback.expireView.setText(MemberDialog.getExpireText());
				callback.createdView.setText(AccountApi.dateFormat.format(AccountApi.getCreatedTime()));
				break;
			}
			case -1:
			{
				var callback=member;
				callback.activity.showToast(R.string.str0075);
				return;
			}
			default:
			{
				var callback=member;
				var host=member.host;

				callback.dialog.dismiss();
				AccountApi.logout();
				SessionTracker.reset();

				host.activity.toolbarView.setSubtitle(R.string.str0306);
				new BindAccountDialog(host, callback.activity, AccountApi.getUsername(), "");
				callback.activity.showToast(R.string.str02f8);
			}
		}

		EventLogger.record();
	}
}
