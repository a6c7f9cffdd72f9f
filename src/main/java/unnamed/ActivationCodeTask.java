/*
 * Checks a typed activation code locally and, only if it passes, sends it through
 * AccountApi.activate with an ActivationCallback that receives the loading dialog shown here.
 */
package unnamed;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

final class ActivationCodeTask extends ConfirmDialog {

    final MemberDialog page;

    ActivationCodeTask(MemberDialog page, BaseActivity activity) {
        super(activity);
        this.page = page;
    }

    @Override
    protected final void validateAndSubmit() {
        // Uppercasing happens before the character check, so lowercase input is accepted.
        // Surrounding spaces are trimmed and do not count toward the required 32 characters.
        String text = getInputText().toUpperCase().trim();
        if (text.length() != 32) {
            page.activity.showToast(R.string.str0313);
            return;
        }
        // Only A–Z and 0–9 pass. For example, a code containing '-' stops at that character with a
        // toast, and nothing is sent.
        for (char c : text.toCharArray()) {
            if ((c < 'A' || c > 'Z') && (c < '0' || c > '9')) {
                page.activity.showToast(R.string.str0314);
                return;
            }
        }
        AccountApi.activate(page.activity, text, new ActivationCallback(this, new LoadingDialog(page.activity, R.string.str0177).show()));
    }
}
