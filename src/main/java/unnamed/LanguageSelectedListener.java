/*
 * Keeps the dialog's table showing only the rows of the page chosen in the spinner; the position
 * indexes owner.items in the spinner's order.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the rows of the page chosen in the translate dialog's spinner.
 */
final class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {

    private final TranslateDialog owner;

    LanguageSelectedListener(TranslateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Cleared first so the previous page's rows do not stay.
        owner.table.removeAllViews();
        owner.items.get(position).addTo(owner.table);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        owner.table.removeAllViews();
    }
}
