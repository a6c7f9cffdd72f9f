package unnamed;

import android.view.MenuItem;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * The popup of a bag item in the editor: delete removes the item at the row.
 */
public final class EntryMenuListener implements DialogListener {

    private final ArscEditor editor;
    private final int position;

    public EntryMenuListener(ArscEditor editor, int position) {
        this.editor = editor;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.string.str0184) {
            editor.currentNode.removeItem(position);
            editor.hasUnsavedChanges = true;
            editor.listAdapter.notifyDataSetChanged();
        }
        return true;
    }
}
