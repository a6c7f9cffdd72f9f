/*
 * Handles the result of a nickname change after closing the loading dialog. On 0 it updates the
 * nickname on the member page and in the toolbar subtitle, then closes the input dialog. -1 and
 * other codes show different toasts and leave the dialog open for another try.
 */
package unnamed;

import bin.mt.mtza.R;

final class RenameCallback implements ResultCallback {

    private final RenameTask2 page;
    private final LoadingDialog loading;

    RenameCallback(RenameTask2 page, LoadingDialog loading) {
        this.page = page;
        this.loading = loading;
    }

    @Override
    public final void onResult(int result) {
        RenameTask2 page = this.page;
        LoadingDialog loading = this.loading;

        loading.dismiss();
        if (result == 0) {
            page.page.nicknameView.setText(AccountApi.getNickname());
            page.page.host.activity.toolbarView.setSubtitle(AccountApi.getNickname());
            page.dialog.dismiss();
            page.page.activity.showToast(R.string.str02fe);
        } else if (result == -1) {
            page.page.activity.showToast(R.string.str0075);
        } else {
            page.page.activity.showToast(R.string.str02fd);
        }
    }
}
