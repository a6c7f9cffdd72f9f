package unnamed;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

final class KeyVerifyDialog extends InputDialog {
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
    protected final void onPositiveClick() {
        key.setSelectedName(getInput());
        if (getInput().length() > 0) {
            try {
                key.load();
            } catch (Throwable e) {
                activity.showToast(R.string.str0133);
                setup();
                return;
            }
            onVerified.run();
        }
        dialog.dismiss();
    }
}
