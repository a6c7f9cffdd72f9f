/*
 * Handles the positive button of a checklist of the current type's configurations, where
 * checked[i] stands for the table at index i. It removes those tables, marks the editor as changed
 * and refreshes its list.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * Deletes the checked configurations of the editor's current type; a type keeps at least one.
 */
public final class DeleteConfigsListener implements DialogInterface.OnClickListener {

    private final ArscEditor editor;
    private final boolean[] checked;

    public DeleteConfigsListener(ArscEditor editor, boolean[] checked) {
        this.editor = editor;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ResourceType type = editor.currentType;
        int count = 0;
        for (boolean flag : checked) {
            if (flag) {
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        // Checking every table, or reporting more checks than there are tables, only shows a toast
        // and removes nothing.
        if (count >= type.tables.size()) {
            Toast.makeText(editor, R.string.type_keeps_one_configuration, Toast.LENGTH_SHORT).show();
            return;
        }
        // Removes from the last index down. Each removal then shifts only tables already passed,
        // so the lower checked indices still point at the tables they meant.
        for (int i = checked.length - 1; i >= 0; i--) {
            if (checked[i]) {
                type.removeTable(type.getTable(i));
            }
        }
        editor.hasUnsavedChanges = true;
        editor.listAdapter.notifyDataSetChanged();
    }
}
