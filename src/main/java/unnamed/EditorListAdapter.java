/*
 * Adapter for the editor's single list, which changes meaning with editor.currentMode. The row
 * count is worked out once in update(), which notifyDataSetChanged calls. getCount returns that
 * cached value, so the editor's state must be changed before notifying. Each row is built on
 * demand in getView from the editor's live collections as two texts: a title and an optional
 * second line.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * The rows of the resource-table editor's list for its current mode: the first level (string
 * pool, the two searches, the packages), the pool's strings, a package's types, a type's
 * configurations, a table's entries, a bag's items and the search results. Filtered lists go
 * through the editor's indexMap.
 */
public class EditorListAdapter extends BaseAdapter {

    /**
     * Cleared by update(); nothing in this adapter sets it.
     */
    public boolean modeChanged;
    private final ArscEditor editor;
    /**
     * Cached by update(). A stale value after a mode or data change would make getView ask for
     * positions that no longer exist.
     */
    private int count;

    public EditorListAdapter(ArscEditor editor) {
        this.editor = editor;
    }

    /**
     * Counts the rows of the current mode anew.
     */
    public void update() {
        modeChanged = false;
        count = countRows();
    }

    @Override
    public void notifyDataSetChanged() {
        // The recount must come before super, so that views asking getCount during the refresh see
        // the new size.
        update();
        super.notifyDataSetChanged();
    }

    private int countRows() {
        ArscEditor e = editor;
        switch (e.currentMode) {
            case MAIN:
                // Three fixed rows come first, then one per package: 2 packages give 5 rows, and
                // positions 3 and 4 map to packages 0 and 1 in rowTexts.
                return 3 + e.packageList.getPackages().size();
            case STRING_POOL:
                // When filtered, only the matching indices in indexMap are counted, not the whole
                // pool.
                return e.filtered ? e.indexMap.length : e.stringPool.size();
            case PACKAGE:
                return e.currentPackage.getTypes().size();
            case TYPE:
                return e.currentType.tables.size();
            case CONFIG:
                // In CONFIG mode the filter maps into filteredNodes, not into the pool.
                return e.filtered ? e.indexMap.length : e.filteredNodes.size();
            case ENTRY:
            case SEARCH_STRING_IN:
            case SEARCH_BY_ID_IN:
                // The entry view and both "search within" modes list the items of the same current
                // node.
                return e.currentNode.items.size();
            case SEARCH_STRING:
                return e.searchStringResults.size();
            case SEARCH_BY_ID:
                return e.searchIdResults.size();
        }
        // A mode not handled above shows an empty list.
        return 0;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are handed out; rows are built from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused and its texts are overwritten; otherwise the platform's
        // two-line layout is inflated.
        View view = convertView != null ? convertView
                : editor.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        String[] texts = rowTexts(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(texts[0]);
        TextView second = view.findViewById(android.R.id.text2);
        second.setText(texts[1]);
        // A null second text hides that line entirely rather than showing it empty.
        second.setVisibility(texts[1] == null ? View.GONE : View.VISIBLE);
        return view;
    }

    private String[] rowTexts(int position) {
        ArscEditor e = editor;
        switch (e.currentMode) {
            case MAIN:
                switch (position) {
                    case 0:
                        return new String[]{e.getString(R.string.str02a3), e.getString(R.string.strings_count, e.stringPool.size())};
                    case 1:
                        return new String[]{e.getString(R.string.str026c), null};
                    case 2:
                        return new String[]{e.getString(R.string.str0261), null};
                    default:
                        ResourcePackage pkg = e.packageList.getPackage(position - 3);
                        // The package ID is shown as at least two hex digits: 127 gives "0x7f".
                        return new String[]{pkg.getName(), String.format("0x%02x", pkg.getId())};
                }
            case STRING_POOL: {
                // The visible position goes through indexMap when filtered, so the "#" label
                // always shows the string's real pool index, not its row.
                int index = e.filtered ? e.indexMap[position] : position;
                return new String[]{e.stringPool.getString(index), "#" + index};
            }
            case PACKAGE: {
                ResourceType type = e.currentPackage.getType(position);
                return new String[]{type.getName(), e.getString(R.string.configurations_count, type.tables.size())};
            }
            case TYPE: {
                ResourceTable table = e.currentType.getTable(position);
                return new String[]{table.getName(), e.getString(R.string.items_count, table.getNodes().size())};
            }
            case CONFIG:
                // Same mapping as the string pool, here into filteredNodes.
                return nodeTexts(e.filteredNodes.get(e.filtered ? e.indexMap[position] : position), false);
            case ENTRY:
            case SEARCH_STRING_IN:
            case SEARCH_BY_ID_IN: {
                EntryValue value = e.currentNode.getItem(position);
                return new String[]{value.getKeyName(), value.getText()};
            }
            case SEARCH_STRING: {
                SearchResult result = e.searchStringResults.get(position);
                // Search hits are labelled "table/name", because they come from many tables.
                return new String[]{result.node.getTable().getName() + "/" + result.node.getName(), result.value.getText()};
            }
            case SEARCH_BY_ID:
                return nodeTexts(e.searchIdResults.get(position), true);
        }
        // Fallback for a mode not handled above: an empty title and no second line.
        return new String[]{"", null};
    }

    private String[] nodeTexts(ResourceNode node, boolean withTable) {
        String name = withTable ? node.getTable().getName() + "/" + node.getName() : node.getName();
        // A complex (bag) node shows its item count instead of a single value.
        String value = node.complex ? editor.getString(R.string.items_count, node.items.size()) : node.getValue().getText();
        return new String[]{name, value};
    }
}
