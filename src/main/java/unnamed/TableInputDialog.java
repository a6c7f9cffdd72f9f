package unnamed;

import android.widget.Toast;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * Builds the dialog that copies the editor's current table, with all its entries, to new
 * qualifiers.
 */
public final class TableInputDialog {

    private final ArscEditor activity;
    private final ArscEditor editor;
    private int titleId;
    private String value;

    public TableInputDialog(ArscEditor activity, ArscEditor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    public TableInputDialog setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public TableInputDialog setValue(String value) {
        this.value = value;
        return this;
    }

    public ConfirmDialog build() {
        return new ConfirmDialog(activity) {
            @Override
            protected void validateAndSubmit() {
                try {
                    editor.currentType.copyTable(editor.currentResourceTable, getInputText());
                } catch (IllegalArgumentException e) {
                    Toast.makeText(editor, editor.getString(R.string.arsc_invalid, e.getMessage()), Toast.LENGTH_SHORT).show();
                    return;
                }
                editor.hasUnsavedChanges = true;
                editor.listAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }.setTitle(titleId).setText(value).selectAll().build();
    }
}
