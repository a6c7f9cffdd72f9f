/*
 * Checks that the confirm-password field matches the password field, both while the user types and
 * when the field loses focus. The result is stored in outer.errors[2], and the error on
 * outer.confirmLayout is shown or cleared to match. The touched flag keeps a length-mismatch error
 * hidden until the field has once reached the password's length or has lost focus.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import bin.mt.mtza.R;

/*检查确认框的内容是否与密码框一致，在文本变化和失去焦点时进行
 */
final class ConfirmFieldWatcher extends AbstractTextWatcher
{
	EditText editText;
	final RegisterDialog outer;
	//第一次赋值情况记录
	boolean touched=false;

	/**
	 * The password EditText is taken from outer.passwordLayout only once, so the RegisterDialog
	 * layouts must already exist when this watcher is built.
	 */
	ConfirmFieldWatcher(RegisterDialog registerDialog){
		this.outer = registerDialog;
		this.editText = outer.passwordLayout.getEditText();
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// Texts of different lengths can never match, so length is compared first. For example,
		// with password "abc" and confirm "ab", errors[2] becomes true, but the message appears
		// only once touched is set.
		if (editable.length() == editText.length())
		{
			touched = true;
			if (editable.toString().equals(editText.getText().toString()))
			{
				// setLayoutError(-1) is called only when an error was set before, so a matching
				// text does not clear the error over and over.
				if (outer.errors[2])//如果之前有错误，现在清除
				{
					outer.errors[2] = false;
					outer.setLayoutError(outer.confirmLayout, -1);
				}
				else
					outer.errors[2] = false;
			}
			else
			{
				outer.errors[2] = true;
				outer.setLayoutError(outer.confirmLayout, R.string.str02e3);
			}
		}
		else
		{
			outer.errors[2] = true;

			if(touched)//如果还没改动则不显示错误
				outer.setLayoutError(outer.confirmLayout, R.string.str02e3);
		}
	}

	//从onFocusChange方法开始，后面代码与前者基本一致
	@Override
	public final void onFocusChange(View view, boolean focus)
	{
		// On losing focus no Editable is passed in, so the confirm text is read from confirmLayout
		// itself. Because touched is now true, later length mismatches show their error at once.
		if (!focus)
		{
			touched = true;

			if (outer.confirmLayout.getEditText().getText().toString().equals(editText.getText().toString()))
			{
				if (outer.errors[2])
				{
					outer.errors[2] = false;
					outer.setLayoutError(outer.confirmLayout, -1);
				}
				else
					this.outer.errors[2] = false;
			}
			else
			{
				outer.errors[2] = true;
				outer.setLayoutError(outer.confirmLayout, R.string.str02e3);
			}
		}
	}
}
