/*
 * Handles the positive button of the delete question for one configuration row. position indexes
 * the current type's tables.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.arsc.ArscEditor;

/**
 * Deletes the configuration at a row of the editor's TYPE list.
 */
public final class DeleteTableListener implements DialogInterface.OnClickListener {

    private final ArscEditor editor;
    private final int position;

    public DeleteTableListener(ArscEditor editor, int position) {
        this.editor = editor;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ResourceType type = editor.currentType;
        // With a single table left, the click does nothing and gives no toast.
        if (type.tables.size() > 1) {
            type.removeTable(type.getTable(position));
            editor.hasUnsavedChanges = true;
            editor.listAdapter.notifyDataSetChanged();
        }
    }
}
