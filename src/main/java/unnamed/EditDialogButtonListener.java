package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

/**
 * The edit dialog's buttons: OK gives the edited text to the listener; Translate translates the
 * source with the page chosen in the translate dialog, and the dialog shows again with it.
 */
final class EditDialogButtonListener implements DialogInterface.OnClickListener {

    private final TextEditDialog owner;

    EditDialogButtonListener(TextEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (owner.listener != null) {
                owner.listener.onTextEdited(owner.targetText.getText().toString());
            }
            return;
        }
        TranslateDialog translate = owner.mode.translateDialog;
        int index = translate == null ? -1 : translate.langSpinner.getSelectedItemPosition();
        if (index < 0 || index >= translate.items.size() || !translate.items.get(index).isReady()) {
            owner.mode.showToast(R.string.str00ae);
            owner.dialog.show();
            return;
        }
        TranslationPage page = translate.items.get(index);
        String source = owner.sourceText.getText().toString();
        new Thread(() -> {
            Object result;
            try {
                page.reload();
                result = page.translate(source);
            } catch (Exception e) {
                result = e;
            } finally {
                page.reset();
            }
            owner.handler.obtainMessage(0, result).sendToTarget();
        }).start();
    }
}
