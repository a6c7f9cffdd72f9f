/*
 * Feeds the dictionary dialog's single-choice list from TranslationFiles by position: the count,
 * the items and the row labels come from its tables, and the row matching the dialog's selected
 * index is checked.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * The dictionaries offered in a dictionary dialog, the chosen one marked.
 */
final class FileListAdapter extends BaseAdapter {

    private final FileListDialog owner;

    FileListAdapter(FileListDialog owner, byte unused) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return TranslationFiles.count();
    }

    @Override
    public Object getItem(int position) {
        return TranslationFiles.getFile(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one comes from the platform single-choice layout, which
        // is a CheckedTextView.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : View.inflate(owner.activity, android.R.layout.simple_list_item_single_choice, null));
        view.setText(TranslationFiles.getTable(position).name);
        // Set on every row, so a recycled view drops an old check.
        view.setChecked(position == owner.selected);
        return view;
    }
}
