/*
 * Password dialog for one signing key. On submit it stores the entered text as the key's password,
 * even when empty or wrong. Empty input closes the dialog with no load and no callback. Otherwise
 * a failed load shows a toast and rebuilds the dialog, and a successful load runs the callback
 * before the dialog closes.
 */
package unnamed;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

final class KeyVerifyDialog extends ConfirmDialog {
    final SigningKey key;
    final BaseActivity activity;
    final Runnable onVerified;

    KeyVerifyDialog(BaseActivity baseActivity, SigningKey signingKey, BaseActivity ownerActivity, Runnable runnable) {
        super(baseActivity);
        key = signingKey;
        activity = ownerActivity;
        onVerified = runnable;
    }

    @Override
    protected final void validateAndSubmit() {
        key.setPassword(getInputText());
        if (getInputText().length() > 0) {
            try {
                key.load();
            } catch (Throwable e) {
                activity.showToast(R.string.str0133);
                build();
                return;
            }
            onVerified.run();
        }
        dialog.dismiss();
    }
}
