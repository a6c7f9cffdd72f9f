/*
 * Handles a click on the plan dialog's buttons: it finds the first checked radio button and,
 * depending on which dialog button was clicked, passes that button's plan code to
 * UiTaskQueue.showPrompt or UiTaskQueue.startCheck with the member dialog's activity.
 */
package unnamed;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import java.util.ArrayList;

/**
 * Pays the checked VIP plan: the positive button with Alipay, the negative one with WeChat.
 */
class ItemConfirmListener implements View.OnClickListener {

    final MemberDialog member;
    private final ArrayList<AppCompatRadioButton> buttons;

    ItemConfirmListener(MemberDialog member, ArrayList<AppCompatRadioButton> buttons) {
        this.member = member;
        this.buttons = buttons;
    }

    @Override
    public void onClick(View v) {
        // If no radio button is checked, the click does nothing.
        for (AppCompatRadioButton button : buttons) {
            if (button.isChecked()) {
                confirm(v, button.getTag());
                return;
            }
        }
    }

    void confirm(View v, Object tag) {
        // Each radio button's tag must be a LineItem.
        int code = ((LineItem) tag).code;
        if (v.getId() == android.R.id.button1) {
            UiTaskQueue.showPrompt(member.activity, code);
        } else {
            UiTaskQueue.startCheck(member.activity, code);
        }
    }
}
