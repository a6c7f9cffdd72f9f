package unnamed;

import android.content.DialogInterface;

/**
 * Shows the translate dialog with its pages: the engine pages refreshed and the dictionaries
 * listed again; OK starts a run, Refresh does this again.
 */
final class RefreshRunnable implements Runnable {

    private final TranslateDialog owner;

    RefreshRunnable(TranslateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (TranslationPage page : owner.items) {
            try {
                page.refresh();
            } catch (Exception e) {
                ErrorLog.log(e);
            }
        }
        owner.refreshLanguages();
        if (!owner.dialog.isShowing()) {
            owner.dialog.show();
            owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new StartTranslateListener(owner));
            owner.dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                    .setOnClickListener(v -> TaskRunner.run(owner.mode, this));
        }
    }
}
