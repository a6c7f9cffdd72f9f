package unnamed;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import java.util.ArrayList;

/**
 * Pays the checked VIP plan: the positive button with Alipay, the negative one with WeChat.
 */
final class ItemConfirmListener implements View.OnClickListener {

    private final MemberDialog member;
    private final ArrayList<AppCompatRadioButton> buttons;

    ItemConfirmListener(MemberDialog member, ArrayList<AppCompatRadioButton> buttons) {
        this.member = member;
        this.buttons = buttons;
    }

    @Override
    public void onClick(View v) {
        for (AppCompatRadioButton button : buttons) {
            if (button.isChecked()) {
                int code = ((LineItem) button.getTag()).code;
                if (v.getId() == android.R.id.button1) {
                    UiTaskQueue.showPrompt(member.activity, code);
                } else {
                    UiTaskQueue.startCheck(member.activity, code);
                }
                return;
            }
        }
    }
}
