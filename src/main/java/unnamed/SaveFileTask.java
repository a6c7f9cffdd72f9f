/*
 * Holds a keystore's bytes and asks for three values. Once the user is logged in and all three are
 * filled, it sends them with the bytes to AccountApi.requestKeyPair, and SaveResultHandler handles
 * the answer.
 */
package unnamed;

import android.text.InputType;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

final class SaveFileTask extends InputDialog {

    final SaveRequest owner;
    final byte[] data;

    SaveFileTask(SaveRequest saveRequest, BaseActivity activity, byte[] bytes) {
        super(activity);
        owner = saveRequest;
        data = bytes;
        getEditText(0).setHint(R.string.keystore_password);
        getEditText(1).setHint(R.string.key_alias);
        getEditText(2).setHint(R.string.key_password);
        getEditText(0).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        getEditText(2).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected final boolean onConfirm() {
        if (!AccountApi.isLoggedIn()) {
            owner.activity.showToast(R.string.str0200);
            if (owner.host != null) {
                new BindAccountDialog(owner.host, owner.activity);
            }
            return false;
        }

        // Field 0 (store password hint) goes into username, field 1 (alias) into password and
        // field 2 (key password) into name; requestKeyPair receives them in that order.
        String username = getEditText(0).getText().toString();
        String password = getEditText(1).getText().toString();
        String name = getEditText(2).getText().toString();
        // The first empty field gets focus and the dialog stays open.
        if (username.isEmpty()) {
            getEditText(0).requestFocus();
            return false;
        }
        if (password.isEmpty()) {
            getEditText(1).requestFocus();
            return false;
        }
        if (name.isEmpty()) {
            getEditText(2).requestFocus();
            return false;
        }
        LoadingDialog progressDialog = new LoadingDialog(owner.activity, R.string.str0205).show();
        AccountApi.requestKeyPair(owner.activity, data, username, password, name, new SaveResultHandler(this, progressDialog));
        // Returns false even after sending; on success, SaveResultHandler dismisses
        // owner.task.dialog, which is this dialog as set in SaveRequest.show.
        return false;
    }

}
