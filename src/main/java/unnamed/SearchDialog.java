/*
 * Finds every entry whose ID equals a typed hex number, across all packages, types and
 * configuration tables of the open resource table, and shows the hits in search-by-ID mode. It
 * fills the editor's shared result list, then switches the editor's view.
 */
package unnamed;

import android.widget.Toast;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * The resource-table editor's search by resource ID (hex): every configuration's entry of that ID.
 */
public final class SearchDialog extends ConfirmDialog {

    private final ArscEditor editor;

    public SearchDialog(ArscEditor activity, ArscEditor editor) {
        super(activity);
        this.editor = editor;
        setHint(R.string.resource_id_hint);
    }

    @Override
    protected void validateAndSubmit() {
        String text = getInputText().trim();
        int id;
        try {
            // An optional 0x or 0X prefix is dropped. Parsing as long and casting keeps the low 32
            // bits, so "80000000" becomes the negative int such an ID is stored as. Empty text
            // throws here too and gets the toast.
            id = (int) Long.parseLong(text.startsWith("0x") || text.startsWith("0X") ? text.substring(2) : text, 16);
        } catch (NumberFormatException e) {
            Toast.makeText(editor, editor.getString(R.string.invalid_input, text), Toast.LENGTH_SHORT).show();
            return;
        }
        ArscEditor.searchIdText = text;
        // Cleared first so hits of an earlier search never mix in.
        editor.searchIdResults.clear();
        for (ResourcePackage pkg : editor.packageList.getPackages()) {
            for (ResourceType type : pkg.getTypes()) {
                for (ResourceTable table : type.tables) {
                    for (ResourceNode node : table.getNodes()) {
                        if (node.getId() == id) {
                            editor.searchIdResults.add(node);
                        }
                    }
                }
            }
        }
        // The dialog closes before the empty check, so a search with no hits still ends it.
        // searchIdText keeps the typed text even then.
        dialog.dismiss();
        if (editor.searchIdResults.isEmpty()) {
            Toast.makeText(editor, R.string.nothing_found, Toast.LENGTH_SHORT).show();
            return;
        }
        editor.setTitle(text);
        ArscEditor.setMode(editor, ViewMode.SEARCH_BY_ID);
    }
}
