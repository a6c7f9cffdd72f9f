/*
 * Answers the context menu of a resource table. Each menu item id is the string resource also used
 * as its dialog title. The edit and copy dialogs open pre-filled with the current table's value.
 * Delete first asks for confirmation, and a DeleteTableListener carrying the list position does
 * the removal.
 */
package unnamed;

import android.view.MenuItem;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

public final class EditMenuListener
        implements DialogListener {

    private final ArscEditor editor;
    private final int position;

    public EditMenuListener(ArscEditor editor, int position) {
        this.editor = editor;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Ids other than these three fall through with no action, yet the click is still reported
        // as handled.
        switch (item.getItemId()) {
            case R.string.str019a:
                new TableEditDialog(editor, editor)
                        .setTitle(R.string.str019a)
                        .setValue(editor.currentResourceTable.getValue())
                        .build().show(true);
                break;
            case R.string.str0180:
                new TableCopyDialog(editor, editor)
                        .setTitle(R.string.str0180)
                        .setValue(editor.currentResourceTable.getValue())
                        .build().show(true);
                break;
            case R.string.str0184:
                new DialogBuilder2(editor).setTitle(R.string.str0184)
                        .setMessage(editor.getString(R.string.str023e, editor.currentResourceTable.getName()))
                        .setPositiveButton(R.string.str01ca, new DeleteTableListener(editor, position))
                        .setNegativeButton(R.string.str0052, null)
                        .show();
                break;
        }
        return true;
    }
}
