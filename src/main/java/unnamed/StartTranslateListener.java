/*
 * Starts a translation run from the translate dialog. It checks that a translator is selected and
 * usable, then closes the dialog. It opens a loading dialog whose back key can cancel. A
 * TranslateThread then gets the chosen translator, the string entries and a callback tied to the
 * loading dialog.
 */
package unnamed;

import android.view.View;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.util.ArrayList;

public final class StartTranslateListener
        implements View.OnClickListener {

    private final TranslateDialog dialog;

    public StartTranslateListener(TranslateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        TranslateDialog parent = dialog;
        // An empty list means no translator to pick from, so only a toast is shown.
        if (parent.items.size() == 0) {
            parent.mode.showToast(R.string.str00ae);
            return;
        }
        TranslationPage translator = parent
                .items.get(parent.langSpinner
                .getSelectedItemPosition());
        // A disabled spinner counts as unusable even when the selected translator reports ready.
        if (!parent.langSpinner.isEnabled()
                || !translator.isReady()) {
            parent.mode.showError(App.context
                    .getString(R.string.str00ae)
                    + ": translator unable");
            return;
        }

        parent.dialog.dismiss();
        ArrayList<TranslationItem> stringRepos =
                parent.mode.getStringEntries();
        LoadingDialog loadingDialog =
                new LoadingDialog(parent.mode,
                        R.string.str0177).show();
        loadingDialog.setOnKeyListener(new BackPressListener
                (parent, loadingDialog));
        // The flag is cleared before the thread starts, so a cancel from an earlier run does not
        // stop this one at once.
        parent.cancelled = false;
        TranslateCallback callback = new TranslateCallback
                (parent, loadingDialog);
        TranslateThread thread = new TranslateThread(parent,
                translator, callback, stringRepos);
        thread.start();
    }
}
