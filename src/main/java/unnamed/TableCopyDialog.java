package unnamed;

import bin.mt.arsc.ArscEditor;

/**
 * Builds the dialog that copies the editor's current table, with all its entries, to new
 * qualifiers.
 */
public final class TableCopyDialog extends TableEditDialog {

    public TableCopyDialog(ArscEditor activity, ArscEditor editor) {
        super(activity, editor);
    }

    @Override
    protected void apply(String text) {
        editor.currentType.copyTable(editor.currentResourceTable, text);
    }
}
