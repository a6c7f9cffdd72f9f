/*
 * Shows a three-field input dialog with the third field hidden; on confirm it adds a named entry
 * to the editor's current table, sets its value from the second field and undoes the add if the
 * value is refused, then marks the editor changed and rebuilds its list.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * The resource-table editor's dialog that adds an entry (name and value) to the current table.
 */
public final class AddEntryDialog {

    private AddEntryDialog() {
    }

    public static void showAddDialog(final ArscEditor editor) {
        // The table is captured when the dialog opens, so the entry goes to this table even if the
        // editor's current table changes before confirm.
        final ResourceTable table = editor.currentResourceTable;
        InputDialog dialog = new InputDialog(editor) {
            @Override
            protected boolean onConfirm() {
                String name = getEditText(0).getText().toString().trim();
                if (name.length() == 0) {
                    return false;
                }
                // A null node means the table refused the name, and nothing was added.
                ResourceNode node = table.addNode(name, false);
                if (node == null) {
                    Toast.makeText(editor, editor.getString(R.string.invalid_input, name), Toast.LENGTH_SHORT).show();
                    return false;
                }
                try {
                    node.getValue().setText(getEditText(1).getText().toString(), table.getType().getName().equals("string"));
                } catch (IllegalArgumentException e) {
                    // The node was already added, so it is taken out again to leave the table as
                    // it was before.
                    table.removeNode(node);
                    Toast.makeText(editor, editor.getString(R.string.invalid_input, e.getMessage()), Toast.LENGTH_SHORT).show();
                    return false;
                }
                editor.hasUnsavedChanges = true;
                editor.loadFilteredNodes();
                editor.filtered = false;
                editor.setTitle(table.getName());
                editor.listAdapter.notifyDataSetChanged();
                return true;
            }
        };
        dialog.getEditText(0).setHint(R.string.name);
        dialog.getEditText(1).setHint(R.string.value);
        dialog.getEditText(2).setVisibility(View.GONE);
        dialog.dialog.show();
    }
}
