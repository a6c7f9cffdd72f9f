/*
 * validateAndSubmit branches on the editor's current mode. On the first level it scans the string
 * values of all packages, types, tables and nodes, including the items of complex nodes. It fills
 * searchStringResults and switches to the SEARCH_STRING view. On the string pool or a table's
 * entries it instead collects the matching positions into editor.indexMap and sets the filtered
 * flag for the list. Matching is a case-insensitive substring test.
 */
package unnamed;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * The text dialog of the resource-table editor's string search (on its first level) and of its
 * name filter (on the string pool and on a table's entries).
 */
public final class TextSearchDialog extends ConfirmDialog {

    private final ArscEditor editor;

    /**
     * action names what the dialog is opened for; the editor opens it for "open" only.
     */
    public TextSearchDialog(ArscEditor activity, ArscEditor editor, String action) {
        super(activity);
        this.editor = editor;
    }

    @Override
    protected void validateAndSubmit() {
        String text = getInputText();
        // Empty input does nothing and leaves the dialog open.
        if (text.length() == 0) {
            return;
        }
        String needle = text.toLowerCase(Locale.ROOT);
        if (editor.currentMode == ViewMode.MAIN) {
            editor.searchStringText = text;
            // Earlier results are cleared before the scan, so each search replaces the last one.
            editor.searchStringResults.clear();
            for (ResourcePackage pkg : editor.packageList.getPackages()) {
                for (ResourceType type : pkg.getTypes()) {
                    for (ResourceTable table : type.tables) {
                        for (ResourceNode node : table.getNodes()) {
                            if (node.complex) {
                                for (EntryValue value : node.items) {
                                    addIfFound(node, value, needle);
                                }
                            } else {
                                addIfFound(node, node.getValue(), needle);
                            }
                        }
                    }
                }
            }
            dialog.dismiss();
            // With no hits the dialog is already closed and the view stays on the first level.
            if (editor.searchStringResults.isEmpty()) {
                Toast.makeText(editor, R.string.nothing_found, Toast.LENGTH_SHORT).show();
                return;
            }
            editor.setTitle(text);
            ArscEditor.setMode(editor, ViewMode.SEARCH_STRING);
            return;
        }
        ArrayList<Integer> found = new ArrayList<>();
        if (editor.currentMode == ViewMode.STRING_POOL) {
            for (int i = 0; i < editor.stringPool.size(); i++) {
                String string = editor.stringPool.getString(i);
                // Null strings are skipped.
                if (string != null && string.toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(i);
                }
            }
        } else {
            // The positions collected are indexes into filteredNodes. For example, hits at rows 2
            // and 7 give indexMap {2, 7}.
            for (int i = 0; i < editor.filteredNodes.size(); i++) {
                if (editor.filteredNodes.get(i).getDisplayName().toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(i);
                }
            }
        }
        editor.entryName = text;
        editor.indexMap = new int[found.size()];
        for (int i = 0; i < found.size(); i++) {
            editor.indexMap[i] = found.get(i);
        }
        editor.filtered = true;
        editor.setTitle(editor.getString(R.string.str00ec, text));
        editor.listAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    private void addIfFound(ResourceNode node, EntryValue value, String needle) {
        if (value.isString() && value.getText().toLowerCase(Locale.ROOT).contains(needle)) {
            editor.searchStringResults.add(new SearchResult(node, value));
        }
    }
}
