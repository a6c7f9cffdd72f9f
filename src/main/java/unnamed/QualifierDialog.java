/*
 * Adds the typed qualifiers as a new table of editor.currentType, and keeps the dialog open with a
 * toast when they are refused.
 */
package unnamed;

import android.widget.Toast;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * Adds an empty configuration (given by its qualifiers, "-en-rUS") to the editor's current type.
 */
public final class QualifierDialog extends ConfirmDialog {

    private final ArscEditor editor;

    public QualifierDialog(ArscEditor activity, ArscEditor editor) {
        super(activity);
        this.editor = editor;
    }

    @Override
    protected void validateAndSubmit() {
        try {
            // addTable refuses bad qualifiers with IllegalArgumentException; its message goes into
            // the toast and the dialog stays open for another try.
            editor.currentType.addTable(getInputText());
        } catch (IllegalArgumentException e) {
            Toast.makeText(editor, editor.getString(R.string.invalid_input, e.getMessage()), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a successful add marks the editor changed and refreshes its list.
        editor.hasUnsavedChanges = true;
        editor.listAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
