/*
 * Collects a username, an email and a six-digit code. The send button checks the username and
 * email, then asks AccountApi.sendCode to send a code. The other button checks the username and
 * code, then calls AccountApi.verifyCode. Results come back through SendCodeCallback and
 * VerifyCodeCallback, which use phoneLayout, codeLayout, activity and dialog.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import bin.mt.mtza.App;
import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

final class VerifyDialog implements View.OnClickListener
{
	final DialogHost host;
	AlertDialogWrapper dialog;
	TextInputLayout phoneLayout;
	private TextInputLayout emailLayout;
	TextInputLayout codeLayout;
	BaseActivity activity;
	private Button sendButton;
	/**
	 * errors is indexed 0 for username, 1 for email and 2 for code, matching the indexes given to
	 * each FieldWatcher.
	 */
	boolean[] errors=new boolean[3];

	VerifyDialog(DialogHost host,BaseActivity activity)
	{
		this.host = host;
		this.activity = activity;
		View root=activity.inflate(R.layout.layout0079);

		phoneLayout = (TextInputLayout) root.findViewById(R.id.id017f);
		// The username is prefilled from preferences under BindAccountDialog's key. When it is
		// present, focus moves to the email field after the dialog is shown.
		phoneLayout.getEditText().setText(App.preferences.getString(BindAccountDialog.userNamePrefKey, (String)null));
		emailLayout = (TextInputLayout) root.findViewById(R.id.id0180);
		codeLayout = (TextInputLayout) root.findViewById(R.id.id0181);
		sendButton = (Button) root.findViewById(R.id.id0026);
		Button cancelButton = (Button) root.findViewById(R.id.id0027);
		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		phoneLayout.getEditText().addTextChangedListener(new FieldWatcher(this, phoneLayout, 0));
		emailLayout.getEditText().addTextChangedListener(new FieldWatcher(this, emailLayout, 1));
		codeLayout.getEditText().addTextChangedListener(new FieldWatcher(this, codeLayout, 2));

		dialog = new DialogBuilder2(activity).setView(root).show();

		if (phoneLayout.getEditText().length() > 0)
			emailLayout.getEditText().requestFocus();

		//自动弹出键盘
		var handler = new SoftInputHandler(this);
		// The 200 ms delay gives the shown dialog time before SoftInputHandler requests the
		// keyboard.
		handler.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * -1 clears the error and restores the field's tint. Any other value is used as a string
	 * resource id.
	 */
	final void showError(TextInputLayout layout,int error)
	{
		if (error == -1)
		{
			layout.setError(null);
			layout.setErrorEnabled(false);
			layout.getEditText().getBackground().setColorFilter(ThemeManager.createTintFilter(ThemeManager.colorHunk));
		}
		else
		{
			layout.setError(this.activity.getString(error));
			layout.setErrorEnabled(true);
		}
	}

	static void clearError(VerifyDialog dialog, TextInputLayout layout)
	{
		dialog.showError(layout, -1);
	}

	@Override
	public final void onClick(View view)
	{
		// Both buttons check the username first. Fewer than 4 characters fails without touching
		// AccountApi. Otherwise the text is stored in AccountApi before hasValidUsername checks
		// it, so the stored value is set even when it then fails.
		if (phoneLayout.getEditText().length() < 4)
		{
			this.errors[0] = true;
			showError(this.phoneLayout, R.string.str032c);
			this.phoneLayout.getEditText().requestFocus();
			return;
		}
		else
			AccountApi.setUsername(phoneLayout.getEditText().getText().toString());

		if (!AccountApi.hasValidUsername())
		{
			this.errors[0] = true;
			showError(this.phoneLayout, R.string.str032b);
			this.phoneLayout.getEditText().requestFocus();
			return;
		}

		if (view == sendButton)
		{
			String email=emailLayout.getEditText().getText().toString();

			if (!AccountApi.isValidEmail(email))
			{
				this.errors[1] = true;
				showError(emailLayout, R.string.str02e8);
				return;
			}

			// The button stays disabled until SendCodeCallback decides its state, which blocks
			// duplicate requests.
			view.setEnabled(false);
			var progressDialog = new LoadingDialog(activity, R.string.str0328).show();
			AccountApi.sendCode(this.activity, email, new SendCodeCallback(this, progressDialog, view));

		}
		else
		{
			//检查验证码
			if (codeLayout.getEditText().length() != 6)
			{
				this.errors[2] = true;
				showError(this.codeLayout, R.string.str02e0);
				return;
			}

			// The length check runs before parsing. For example, "12a456" passes the length check
			// but fails parsing, and "012345" parses to the int 12345.
			int code;

			try
			{
				code = Integer.parseInt(this.codeLayout.getEditText().getText().toString());
			}
			catch (NumberFormatException e)
			{
				errors[2] = true;
				showError(this.codeLayout, R.string.str02e0);
				return;
			}

			view.setEnabled(false);
			LoadingDialog progressDialog = new LoadingDialog(this.activity, R.string.str0328).show();
			// The button is disabled until VerifyCodeCallback re-enables it, whatever the result.
			AccountApi.verifyCode(this.activity, code, new VerifyCodeCallback(this, progressDialog, view));
		}
	}
}
