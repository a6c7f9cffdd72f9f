/*
 * On submit, compares the input with the pool string at editor.selectedStringIndex and writes it
 * only if it differs. Only a real change therefore marks the editor unsaved and refreshes the
 * list, while the dialog closes either way.
 */
package unnamed;

import bin.mt.arsc.ArscEditor;

/**
 * Edits the string of the pool the editor has selected (selectedStringIndex).
 */
public final class TextInputDialog extends ConfirmDialog {

    private final ArscEditor editor;

    public TextInputDialog(ArscEditor activity, ArscEditor editor) {
        super(activity);
        this.editor = editor;
    }

    @Override
    protected void validateAndSubmit() {
        String text = getInputText();
        if (!text.equals(editor.stringPool.getString(editor.selectedStringIndex))) {
            editor.stringPool.setString(editor.selectedStringIndex, text);
            editor.hasUnsavedChanges = true;
            editor.listAdapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
