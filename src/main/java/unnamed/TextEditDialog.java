/*
 * Builds, but does not show, a dialog with a title and source and target edit fields. The positive
 * and neutral buttons share one EditDialogButtonListener, while the negative button only closes
 * it. The handler, listener and views are public for other classes to drive; showing is left to
 * the caller, since create() is used rather than show().
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bin.mt.apk.TranslationMode;
import bin.mt.mtza.R;

public final class TextEditDialog {
    public final EditText sourceText;
    public final Handler handler;
    public TextEditListener listener;
    final TranslationMode mode;
    public final EditText targetText;
    public final TextView title;
    public final AlertDialogWrapper dialog;

    public TextEditDialog(TranslationMode translationMode) {
        this.mode = translationMode;
        this.handler = new TranslationResultHandler(this);
        View view = translationMode.inflate(R.layout.layout0075);
        this.title = (TextView) view.findViewById(R.id.id0197);
        this.sourceText = (EditText) view.findViewById(R.id.id006f);
        this.targetText = (EditText) view.findViewById(R.id.id0070);
        EditDialogButtonListener buttonListener = new EditDialogButtonListener(this);
        this.dialog = new DialogBuilder2(translationMode).setView(view).setPositiveButton(R.string.str01ca, buttonListener).setNegativeButton(R.string.str0052, null).setNeutralButton(R.string.str0062, buttonListener).create();
    }
}
