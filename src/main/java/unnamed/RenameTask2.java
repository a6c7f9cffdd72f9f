/*
 * Checks a new nickname before sending it with AccountApi.changeNickname. The loading dialog is
 * shown first and handed to RenameCallback, which closes it.
 */
package unnamed;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

final class RenameTask2 extends ConfirmDialog {

    final MemberDialog page;

    RenameTask2(MemberDialog page, BaseActivity activity) {
        super(activity);
        this.page = page;
    }

    @Override
    protected final void validateAndSubmit() {
        // The name is trimmed first, so input made only of spaces counts as empty.
        String name = this.getInputText().trim();
        if (name.length() == 0) {
            this.page.activity.showToast(R.string.str0303);
        } else if (!AccountApi.isValidNickname(name)) {
            this.page.activity.showToast(R.string.str0305);
        } else {
            AccountApi.changeNickname(this.page.activity, name, new RenameCallback(this, new LoadingDialog(this.page.activity, R.string.str02ff).show()));
        }
    }
}
