/*
 * Shows each label as a multiple-choice row whose check mark mirrors the caller's checked array.
 * The adapter stores that array itself, so a click writes straight into the caller's flags.
 * Toggling only works once the adapter is also set as the list's item click listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * A list of labels with a check box each; a click on a row flips its flag in checked.
 */
public final class CheckAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context context;
    private final boolean[] checked;
    private final String[] labels;

    /**
     * checked must be at least as long as labels, because getView and onItemClick index it by the
     * same position.
     */
    public CheckAdapter(Context context, boolean[] checked, String[] labels) {
        this.context = context;
        this.checked = checked;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one; otherwise it inflates the platform's
        // multiple-choice row, whose root is a CheckedTextView.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : View.inflate(context, android.R.layout.simple_list_item_multiple_choice, null));
        view.setText(labels[position]);
        view.setChecked(checked[position]);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        checked[position] = !checked[position];
        // Redraws the rows so the flipped check mark shows.
        notifyDataSetChanged();
    }
}
