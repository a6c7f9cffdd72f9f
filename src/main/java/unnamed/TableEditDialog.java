/*
 * setTitle and setValue store what build puts into a ConfirmDialog, whose submit passes the input
 * text to apply. Subclasses such as TableCopyDialog override apply to use the text differently. An
 * IllegalArgumentException from apply is shown as a toast. On success the editor is marked
 * changed, its list refreshed and the dialog closed.
 */
package unnamed;

import android.widget.Toast;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * Builds the dialog that moves the editor's current table to other qualifiers.
 */
public class TableEditDialog {

    private final ArscEditor activity;
    protected final ArscEditor editor;
    private int titleId;
    private String value;

    public TableEditDialog(ArscEditor activity, ArscEditor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    public TableEditDialog setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public TableEditDialog setValue(String value) {
        this.value = value;
        return this;
    }

    public ConfirmDialog build() {
        return new ConfirmDialog(activity) {
            @Override
            protected void validateAndSubmit() {
                try {
                    apply(getInputText());
                } catch (IllegalArgumentException e) {
                    Toast.makeText(editor, editor.getString(R.string.invalid_input, e.getMessage()), Toast.LENGTH_SHORT).show();
                    // Returning here leaves the dialog open with its text, so the input can be
                    // corrected.
                    return;
                }
                editor.hasUnsavedChanges = true;
                editor.listAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }.setTitle(titleId).setText(value).selectAll().build();
    }

    protected void apply(String text) {
        editor.currentResourceTable.setValue(text);
    }
}
