package unnamed;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import bin.mt.mtza.R;

import java.util.ArrayList;

/**
 * Buys the checked product through the billing service. A paid purchase is reported to the
 * account server, which extends the membership; an unpaid one only says so.
 */
final class ProductConfirmListener extends ItemConfirmListener {

    ProductConfirmListener(MemberDialog member, ArrayList<AppCompatRadioButton> buttons) {
        super(member, buttons);
    }

    @Override
    void confirm(View v, Object tag) {
        String token = BillingService.purchase(member.activity, ((ProductInfo) tag).id);
        if (token == null) {
            member.activity.showToast(R.string.payment_not_completed);
        } else {
            UiTaskQueue.runAction(member.host.settings, member.host.activity, token);
        }
    }
}
