/*
 * Shows the account panel, filled from the AccountApi getters. Clicks from its rows, its dialog
 * buttons and a popup menu go to the nickname, options, copy, change-email, register, logout and
 * refresh flows. The static helpers build radio-button choice dialogs; their confirm buttons pass
 * the button list to ItemConfirmListener or ProductConfirmListener. The instance acts as host for
 * those listeners and for OptionClickListener and OperationResultListener, which read its views,
 * activity, dialog, items and notice.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bin.mt.mtza.App;
import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Account panel. It shows name, status, email, expiry and start date, and routes the panel rows, the
 * popup menu and the refresh button.
 */
public final class MemberDialog implements View.OnClickListener, View.OnLongClickListener,DialogListener
{
	AlertDialogWrapper dialog;
	final DialogHost host;
	BaseActivity activity;
	TextView nameView;
	TextView nicknameView;
	TextView emailView;
	TextView expireView;
	TextView createdView;
	/**
	 * Being static, this flag lets the settings-load check run once per process rather than once
	 * per panel.
	 */
	private static boolean firstShow=true;
	/**
	 * showLineItems reads this list while holding the list's own monitor.
	 */
	final ArrayList<LineItem> items=new ArrayList<>();
	/**
	 * When notice is empty, the plan dialog hides its notice view entirely.
	 */
	String notice="";

	/**
	 * Compares the stored expiry in milliseconds with the current time. A future expiry picks one
	 * label, and an expiry now or in the past picks the other.
	 */
	static int getVipLabelRes()
	{
		if (AccountApi.getExpireTime() > System.currentTimeMillis())
			return R.string.str0319;
		else
			return R.string.str0308;
	}

	public MemberDialog(DialogHost host,BaseActivity activity)
	{
		this.host = host;
		this.activity = activity;
		View root = activity.inflate(R.layout.layout007a);
		nameView = (TextView) root.findViewById(R.id.id0187);
		nicknameView = (TextView) root.findViewById(R.id.id018a);
		emailView = (TextView) root.findViewById(R.id.id018b);
		expireView = (TextView) root.findViewById(R.id.id018c);
		createdView = (TextView) root.findViewById(R.id.id018d);

		nameView.setText(AccountApi.getUsername());
		nicknameView.setText(AccountApi.getNickname());
		emailView.setText(AccountApi.getEmail());
		expireView.setText(getExpireText());
		createdView.setText(AccountApi.dateFormat.format(AccountApi.getCreatedTime()));

		View optionButton;
		optionButton = root.findViewById(R.id.id0173);
		optionButton.setOnClickListener(this);
		AppConfig.applyRippleBackground(optionButton);

		optionButton = root.findViewById(R.id.id0175);
		optionButton.setOnClickListener(this);
		AppConfig.applyRippleBackground(optionButton);

		optionButton = root.findViewById(R.id.id0176);
		optionButton.setOnClickListener(this);
		AppConfig.applyRippleBackground(optionButton);

		// This is the only row that also takes a long press; onLongClick copies the email.
		optionButton = root.findViewById(R.id.id0177);
		optionButton.setOnClickListener(this);
		optionButton.setOnLongClickListener(this);
		AppConfig.applyRippleBackground(optionButton);

		// More (neutral) opens the menu, Close (positive) closes, Refresh (negative) reloads the
		// account; show() puts the panel up, as nothing else shows it.
		dialog = new DialogBuilder2(activity).setView(root)
			.setNeutralButton(R.string.str01af, null)
			.setPositiveButton(R.string.str0063, null)
			.setNegativeButton(R.string.str0196, null)
			.show();

		// The negative and neutral buttons get this object as their click listener, so their taps
		// go to the default branch of onClick. The positive button keeps the builder's handler.
		var negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setOnClickListener(this);
		negativeButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		negativeButton.setOnClickListener(this);
		// A 1x1 view is inserted at index 0 of the button bar. onClick anchors the popup menu on
		// child 0 of that parent, so the menu opens at the bar's start-bottom corner.
		var parent = (ViewGroup)negativeButton.getParent();
		var view = new View(root.getContext());
		var layoutParams = new LinearLayout.LayoutParams(1, 1);
		layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
		layoutParams.bottomMargin = DpConverter.dp(8);
		parent.addView(view, 0, layoutParams);
		UiTaskQueue.addTask(dialog, expireView);
	}

	/**
	 * There are three outcomes. A future expiry for a non-VIP gives the formatted date. A future
	 * expiry for a VIP gives a fixed string. Otherwise an underlined string is returned. For
	 * example, expiry = now + 1000 ms with isVip false gives the date; a difference of exactly 0
	 * counts as expired.
	 */
	static CharSequence getExpireText()
	{
		if (AccountApi.getExpireTime() - System.currentTimeMillis() > 0)
		{
			if (!AccountApi.isVip())
				return AccountApi.dateFormat.format(AccountApi.getExpireTime());
			else
				return App.context.getString(R.string.str030e);
		}
		else
		{
			var spannableString = new SpannableString(App.context.getString(R.string.str0307));
			spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannableString;
		}
	}

	/**
	 * Adds one radio button per product, with the ProductInfo stored as its tag. The first button
	 * is checked and its summary and detail are shown. With an empty list nothing is checked and
	 * the info text is left unchanged.
	 */
	static void showProducts(MemberDialog member, List<ProductInfo> products)
	{
		View view = member.activity.inflate(R.layout.layout007e);
		((TextView) view.findViewById(R.id.id0197)).setText(getVipLabelRes());
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.id00b1);
		ArrayList<AppCompatRadioButton> buttons = new ArrayList<>(products.size());
		TextView infoView = (TextView) view.findViewById(R.id.id00da);
		//只保留被点击的选项为选中状态，并显示其说明
		View.OnClickListener listener = clicked -> {
			for (AppCompatRadioButton button : buttons)
			{
				button.setChecked(button == clicked);
				if (button.isChecked())
				{
					ProductInfo product = (ProductInfo) button.getTag();
					infoView.setText(product.summary + "\n" + product.detail);
				}
			}
		};
		for (ProductInfo product : products)
		{
			AppCompatRadioButton button = new AppCompatRadioButton(member.activity);
			buttons.add(button);
			button.setTag(product);
			button.setText(product.name);
			button.setOnClickListener(listener);
			layout.addView(button);
		}
		if (!buttons.isEmpty())
		{
			buttons.get(0).setChecked(true);
			ProductInfo first = products.get(0);
			infoView.setText(first.summary + "\n" + first.detail);
		}
		// OK (positive) buys the checked product through ProductConfirmListener.
		AlertDialogWrapper productDialog = new DialogBuilder2(member.activity).setView(view)
			.setNegativeButton(R.string.str0052, null)
			.setPositiveButton(R.string.str01ca, null)
			.show();
		// The positive button's listener is replaced after show(), so ProductConfirmListener gets
		// the button list and can read the checked product from its tag.
		productDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ProductConfirmListener(member, buttons));
		UiTaskQueue.addDismissTask(productDialog);
	}

	private void showOptionsDialog()
	{
		// Settings are loaded at most once, on the first options dialog, and only if they are not
		// already marked loaded.
		AppSettings settings=host.settings;
		//仅在第一次打开时加载一次设置
		if (firstShow){
			firstShow = false;
			if(!settings.loaded)
				settings.load(host.activity);
		}

		var confirmDialog = new DialogBuilder2(this.activity);
		View view = this.activity.inflate(R.layout.layout007d);
		var onClickListener = new OptionClickListener(this);
		// For a VIP, all four option rows are hidden and only the label changes. Otherwise the
		// rows are wired to OptionClickListener and filtered by build type.
		if (AccountApi.isVip())
		{
			var t = (TextView)view.findViewById(R.id.id0197);
			t.setText(R.string.str030d);
			view.findViewById(R.id.id0026).setVisibility(View.GONE);
			view.findViewById(R.id.id0027).setVisibility(View.GONE);
			view.findViewById(R.id.id0028).setVisibility(View.GONE);
			view.findViewById(R.id.id0029).setVisibility(View.GONE);
		}
		else
		{
			view.findViewById(R.id.id0026).setOnClickListener(onClickListener);
			view.findViewById(R.id.id0027).setOnClickListener(onClickListener);
			view.findViewById(R.id.id0028).setOnClickListener(onClickListener);
			view.findViewById(R.id.id0029).setOnClickListener(onClickListener);

			// In the international build id0026 is hidden, and id0029 stays only while FeatureGate
			// is enabled. Otherwise id0029 is hidden, and id0028 stays only when the settings
			// report a login.
			if (App.isInternational())
			{
				view.findViewById(R.id.id0026).setVisibility(View.GONE);
				if(!FeatureGate.isEnabled())
					view.findViewById(R.id.id0029).setVisibility(View.GONE);
			}
			else
			{
				view.findViewById(R.id.id0029).setVisibility(View.GONE);
				if(!settings.isLoggedIn())
					view.findViewById(R.id.id0028).setVisibility(View.GONE);
			}
			var t = (TextView)view.findViewById(R.id.id0197);
			t.setText(MemberDialog.getVipLabelRes());
		}
		// show() puts the options dialog up; nothing else shows it.
		var optionsDialog = confirmDialog.setView(view).show();
		UiTaskQueue.bindDismissTask(optionsDialog, expireView);
	}

	/**
	 * items must hold at least one entry, because buttons.get(0) below is called without a check.
	 */
	static void showLineItems(MemberDialog member)
	{
		View view = member.activity.inflate(R.layout.layout007e);
		((TextView) view.findViewById(R.id.id0197)).setText(getVipLabelRes());
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.id00b1);
		ArrayList<AppCompatRadioButton> buttons;
		// Buttons are built while holding the list's monitor, so the loop sees one consistent
		// list. The lambda captures buttons, which is filled inside this block.
		synchronized (member.items)
		{
			buttons = new ArrayList<>(member.items.size());
			//只保留被点击的选项为选中状态
			View.OnClickListener listener = clicked -> {
				for (AppCompatRadioButton button : buttons)
				{
					button.setChecked(button == clicked);
				}
			};
			for (LineItem item : member.items)
			{
				AppCompatRadioButton button = new AppCompatRadioButton(member.activity);
				buttons.add(button);
				button.setTag(item);
				button.setText(item.name);
				button.setOnClickListener(listener);
				layout.addView(button);
			}
		}
		buttons.get(0).setChecked(true);
		TextView noticeView = (TextView) view.findViewById(R.id.id00da);
		if (member.notice.isEmpty())
		{
			noticeView.setVisibility(View.GONE);
		}
		else
		{
			SpannableString text = new SpannableString(member.notice);
			// The first link target depends on whether the notice contains the mail text. The next
			// three targets are linked in every case.
			if (member.notice.contains("member@mail.example"))
				LinkHelper.addLink("member@mail.example", text, member.activity);
			else
				LinkHelper.addLink("100000001", text, member.activity);
			LinkHelper.addLink("100000002", text, member.activity);
			LinkHelper.addLink("SampleGroup", text, member.activity);
			LinkHelper.addLink("SampleVip", text, member.activity);
			noticeView.setText(text);
			LinkHelper.enableLinks(noticeView);
		}
		// Alipay (positive) or WeChat (negative) pays the checked plan.
		DialogBuilder2 builder = new DialogBuilder2(member.activity).setView(view);
		builder.setNegativeButton(R.string.str0310, null);
		builder.setPositiveButton(R.string.str031a, null);
		AlertDialogWrapper itemDialog = builder.show();
		// A single ItemConfirmListener serves both buttons, and both share the same list of radio
		// buttons.
		ItemConfirmListener confirmListener = new ItemConfirmListener(member, buttons);
		itemDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirmListener);
		itemDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(confirmListener);
		UiTaskQueue.addDismissTask(itemDialog);
	}

	private void showNicknameDialog()
	{
		var inputDialog = new RenameTask2(this, this.activity).setTitle(R.string.str0304).setText(AccountApi.getNickname()).build();
		// Nicknames are capped at 24 characters by the input filter.
		inputDialog.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
		inputDialog.show(true);
	}

	/**
	 * Menu item ids are string resource ids, matching the menu.add calls in onClick, where each
	 * title resource also serves as the id.
	 */
	@Override
	public final boolean onMenuItemClick(MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{
			case R.string.str0304:
				showNicknameDialog();
				break;
			case R.string.str0308:
				showOptionsDialog();
				break;
			case R.string.str02dc:
			{
				dialog.dismiss();
				new RegisterDialog(host, activity);
				break;
			}
			case R.string.str02fc:
				new ChangeEmailDialog(host, this.activity, emailView);
				break;
			// Logout clears the account and session state, resets the toolbar subtitle, opens
			// BindAccountDialog and closes this panel. EventLogger.record then runs after the
			// block.
			case R.string.str02fb:
				{
				var host=this.host;
				var activity=this.activity;
				AccountApi.logout();
				SessionTracker.reset();
				host.activity.toolbarView.setSubtitle(R.string.str0306);
				new BindAccountDialog(host, activity);
				dialog.dismiss();
				LoginSession.clear();
			}
				EventLogger.record();
				break;
		}
		return true;
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.id0173:
				showNicknameDialog();
				break;
			case R.id.id0175:
				showOptionsDialog();
				break;
			case R.id.id0176:
				this.activity.copyText(this.nameView.getText().toString(),R.string.str02b6);
				break;
			case R.id.id0177:
				new ChangeEmailDialog(this.host, this.activity, emailView);
				break;
			default:
				// Of the buttons, only the neutral and negative ones reach this branch. Neutral
				// opens the popup menu; any other view starts a refresh whose loading dialog
				// OperationResultListener dismisses.
				if (view == dialog.getButton(DialogInterface.BUTTON_NEUTRAL))
				{
					var anchorView = ((ViewGroup)view.getParent()).getChildAt(0);
					var menuWrapper=new ContextPopup(this.activity, anchorView);
					Menu menu = menuWrapper.menu;
					// The options entry is added only for non-VIP accounts, mirroring the VIP
					// check in showOptionsDialog.
					if (!AccountApi.isVip())
						menu.add(0, R.string.str0308, 0, MemberDialog.getVipLabelRes());
					menu.add(0, R.string.str0304, 0, R.string.str0304);
					menu.add(0, R.string.str02fc, 0, R.string.str02fc);
					menu.add(0, R.string.str02dc, 0, R.string.str02dc);
					menu.add(0, R.string.str02fb, 0, R.string.str02fb);
					menuWrapper.listener = this;
					menuWrapper.helper.show();
				}else{
					var member=this;
					var loading=new LoadingDialog(member.activity, R.string.str0177).show();
					var listener = new OperationResultListener(member, loading);
					AccountApi.refresh(member.activity,listener);
				}
		}
	}

	/**
	 * Returning true consumes the long press, so no click follows it.
	 */
	@Override
	public final boolean onLongClick(View view)
	{
		this.activity.copyText(emailView.getText().toString(),R.string.str02b6);
		return true;
	}
}
