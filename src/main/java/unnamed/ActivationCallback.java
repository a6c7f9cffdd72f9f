/*
 * Handles the result code of an activation request. The loading dialog is always closed first. On
 * 0 it refreshes the expiry text and the account icon and closes the code input dialog; any other
 * code shows a toast chosen by that code.
 */
package unnamed;

import bin.mt.mtza.R;

final class ActivationCallback implements ResultCallback {

    private final ActivationCodeTask page;
    private final LoadingDialog loading;

    ActivationCallback(ActivationCodeTask page, LoadingDialog loading) {
        this.page = page;
        this.loading = loading;
    }

    @Override
    public final void onResult(int result) {
        ActivationCodeTask page = this.page;
        LoadingDialog loading = this.loading;
        loading.dismiss();
        // Codes 2021 and 2022 each get their own message. Every other nonzero code, including -1,
        // falls through to the default toast, and the input dialog stays open.
        switch (result) {
            case 0: {
                page.page.expireView.setText(MemberDialog.getExpireText());
                page.dialog.dismiss();
                AccountIcon.refresh();
                page.page.activity.showToast(R.string.str0318);
                break;
            }
            case 2021: {
                page.page.activity.showToast(R.string.str0317);
                break;
            }
            case 2022: {
                page.page.activity.showToast(R.string.str0316);
                break;
            }
            default: {
                page.page.activity.showToast(R.string.str0311);
            }
        }
    }
}
