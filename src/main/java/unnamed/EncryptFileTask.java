/*
 * Runs when its input dialog is confirmed. It takes a base name from the request's file and writes
 * the key and certificate under it. It then shows the written path, notifies the host and closes.
 */
package unnamed;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

import java.io.File;

/**
 * Writes the received key and certificate under the source file's base name. An empty password writes them
 * plain; any other password writes them encrypted.
 */
final class EncryptFileTask extends ConfirmDialog {

    final SaveRequest request;
    final byte[] key;
    final byte[] certificate;

    EncryptFileTask(SaveRequest saveRequest, BaseActivity activity, byte[] key, byte[] certificate) {
        super(activity);
        request = saveRequest;
        this.key = key;
        this.certificate = certificate;
    }

    @Override
    protected final void validateAndSubmit() {
        String password = getInputText();
        try {
            String name = request.file.getName();
            // Drops only the last extension: "a.b.jks" becomes "a.b", and a name without a dot is
            // used whole.
            int index = name.lastIndexOf('.');
            if (index != -1) {
                name = name.substring(0, index);
            }
            File file;
            if (password.isEmpty()) {
                file = PlainKeyPair.write(name, key, certificate);
            } else {
                file = EncryptedKeyPair.writeEncrypted(name, key, certificate, password);
            }
            request.activity.showMessageDialog(R.string.str0134, request.activity.getString(R.string.str0132, file.getPath()), false);
            // The host may be null; when it is present, it gets a change event for the keys
            // directory.
            if (request.host != null) {
                FileEvent event = FileEvent.of(KeyManager.getKeysDirectory().getAbsolutePath());
                request.host.postEvents(new FileEvent[] {event});
            }
            // The dialog is dismissed only after a successful write; on an exception the error is
            // logged and shown while the dialog stays open for another attempt.
            dialog.dismiss();
        } catch (Exception e) {
            ErrorLog.log(e);
            request.activity.showError(e, false);
        }
    }

}
