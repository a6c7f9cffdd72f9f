package unnamed;

import java.util.ArrayList;

/**
 * Ends a translation run on the main thread: closes the wait dialog, puts the translations into
 * the strings and shows the list again.
 */
final class TranslateCallback {

    private final TranslateDialog owner;
    private final LoadingDialog dialog;

    TranslateCallback(TranslateDialog owner, LoadingDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    void done(ArrayList<TranslationItem> items, ArrayList<String> texts, Exception error) {
        owner.mode.runOnUiThread(() -> {
            dialog.dismiss();
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setText(texts.get(i));
            }
            if (!items.isEmpty()) {
                owner.mode.onEdited();
            }
            if (error != null) {
                ErrorLog.log(error);
                owner.mode.showError(error, false);
            }
        });
    }
}
