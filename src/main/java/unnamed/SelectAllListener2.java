/*
 * Drives a select-all button for a checkbox list. The first click checks every box and relabels
 * the button. Each later click inverts every box, so [true, false] goes to [true, true], then
 * [false, false], then [true, true]. The adapter is told to redraw after each click.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import bin.mt.mtza.R;

final class SelectAllListener2 implements View.OnClickListener {
    final SelectDialogOwner owner;
    final boolean[] checked;
    final CheckAdapter adapter;
    /**
     * True only before the first click; the constructor sets it, and onClick clears it once.
     */
    boolean allSelected;

    SelectAllListener2(SelectDialogOwner owner, boolean[] checked, CheckAdapter adapter) {
        this.owner = owner;
        this.checked = checked;
        this.adapter = adapter;
        allSelected = true;
    }

    @Override
    public final void onClick(View view) {
        int i;
        if (allSelected) {
            allSelected = false;
            ((TextView) view).setText(R.string.str0276);
            for (i = 0; i < checked.length; i++) {
                checked[i] = true;
            }
        } else {
            for (i = 0; i < checked.length; i++) {
                checked[i] = !checked[i];
            }
        }
        adapter.notifyDataSetChanged();
    }
}
