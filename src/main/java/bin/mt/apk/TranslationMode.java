package bin.mt.apk;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;
import unnamed.DictionarySaveDialog;
import unnamed.LanguageVisibility;
import unnamed.TranslateDialog;
import unnamed.TranslationItem;

/**
 * An activity listing strings to translate: the translate dialog, the languages shown in it, and
 * saving the translations into a dictionary.
 */
public abstract class TranslationMode extends BaseActivity {

    /** The translate dialog, made the first time it is asked for. */
    public TranslateDialog translateDialog;

    /**
     * The strings a translation run works on: those the list shows.
     */
    public abstract ArrayList<TranslationItem> getStringEntries();

    /**
     * Shows the list again after its strings changed, and marks them unsaved.
     */
    public abstract void onEdited();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_translate, 0, R.string.str0062);
        menu.add(0, R.id.menu_languages, 0, R.string.str027a);
        menu.add(0, R.id.menu_dictionary, 0, R.string.save_to_dictionary);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_translate) {
            if (translateDialog == null) {
                translateDialog = new TranslateDialog(this);
            }
            translateDialog.show();
        } else if (id == R.id.menu_languages) {
            LanguageVisibility.show(this, translateDialog == null ? null : translateDialog::refreshLanguages);
        } else if (id == R.id.menu_dictionary) {
            new DictionarySaveDialog(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
