package unnamed;

import android.content.DialogInterface;

import bin.mt.arsc.ArscEditor;

/**
 * Deletes the editor's current node, the one at a row of its entry list or of a search's results.
 * In a filtered entry list the row goes through indexMap to the node's place.
 */
public final class DeleteNodeListener implements DialogInterface.OnClickListener {

    private final ArscEditor editor;
    private final int position;

    public DeleteNodeListener(ArscEditor editor, int position) {
        this.editor = editor;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArscEditor e = editor;
        e.currentNode.getTable().removeNode(e.currentNode);
        switch (e.currentMode) {
            case CONFIG:
                if (e.filtered) {
                    int index = e.indexMap[position];
                    e.filteredNodes.remove(index);
                    // The rows after the deleted one move up by one place.
                    int[] map = new int[e.indexMap.length - 1];
                    for (int i = 0, j = 0; i < e.indexMap.length; i++) {
                        if (i != position) {
                            map[j++] = e.indexMap[i] > index ? e.indexMap[i] - 1 : e.indexMap[i];
                        }
                    }
                    e.indexMap = map;
                } else {
                    e.filteredNodes.remove(position);
                }
                break;
            case SEARCH_BY_ID:
                e.searchIdResults.remove(position);
                break;
            case SEARCH_STRING:
                // One node may have several matching items, each a row.
                for (int i = e.searchStringResults.size() - 1; i >= 0; i--) {
                    if (e.searchStringResults.get(i).node == e.currentNode) {
                        e.searchStringResults.remove(i);
                    }
                }
                break;
        }
        e.hasUnsavedChanges = true;
        e.listAdapter.notifyDataSetChanged();
    }
}
