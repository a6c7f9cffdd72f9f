/*
 * Records the spinner picks of one LanguageSpinnerPage into the class-wide defaultLeft and
 * defaultRight fields. It matches the event's parent against the page's two spinners and maps the
 * position to a language name.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Remembers the languages chosen on an engine page; the translate dialog saves them.
 */
final class SpinnerListener implements AdapterView.OnItemSelectedListener {

    private final LanguageSpinnerPage page;

    SpinnerListener(LanguageSpinnerPage page) {
        this.page = page;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A position past the end of the names list is ignored rather than read, so the stored
        // default stays as it was.
        if (parent == page.leftSpinner && position < page.options.leftNames.size()) {
            LanguageSpinnerPage.defaultLeft = page.options.leftNames.get(position);
        } else if (parent == page.rightSpinner && position < page.options.rightNames.size()) {
            LanguageSpinnerPage.defaultRight = page.options.rightNames.get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
