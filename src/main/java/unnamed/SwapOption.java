/*
 * A translation page that uses one dictionary file as a lookup table, with a checkbox that
 * reverses its direction. reload() loads the file and maps source to target, or target to source
 * while swapped is set, and translate() looks text up in that map, giving null when it is absent.
 * swapped is static, so every instance shares the checkbox state and it survives the page; a
 * change only takes effect at the next reload().
 */
package unnamed;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;

import bin.mt.apk.TranslationMode;
import bin.mt.mtza.R;

import java.io.IOException;
import java.util.HashMap;

public final class SwapOption extends TranslationPage implements CompoundButton.OnCheckedChangeListener {
    /**
     * Shared by all instances; onCheckedChanged sets it, and it is read at reload() and when the
     * checkbox is added.
     */
    private static boolean swapped = false;
    private final HashMap<String, String> swappedPairs = new HashMap();
    private final CheckBox checkBox;
    private final TranslationFile file;

    protected SwapOption(TranslationMode translationMode, TranslationFile translationFile) {
        super(translationMode);
        this.checkBox = new AppCompatCheckBox(translationMode);
        this.checkBox.setText(R.string.str0254);
        this.checkBox.setOnCheckedChangeListener(this);
        this.file = translationFile;
    }

    @Override
    public final void reload() throws IOException, TranslationException {
        this.file.load();
        swappedPairs.clear();
        TranslationFile translationFile = this.file;
        // When several sources share a target, reversing keeps the last one: a to x then b to x
        // gives x to b.
        for (TranslationEntry next : (TranslationEntry[]) translationFile.entries.toArray(new TranslationEntry[translationFile.entries.size()])) {
            if (swapped) {
                swappedPairs.put(next.target, next.source);
            } else {
                swappedPairs.put(next.source, next.target);
            }
        }
    }

    @Override
    public final String translate(String text) {
        // Exact match only; returns null for text not in the file.
        return swappedPairs.get(text);
    }

    @Override
    public final void addTo(TableLayout tableLayout) {
        // The checkbox is synced to the shared flag each time the page is laid out.
        this.checkBox.setChecked(swapped);
        tableLayout.addView(this.checkBox);
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    protected final String getTitle() {
        return "#" + this.file.name;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final void reset() {
        swappedPairs.clear();
        // Clears both the reversed map and the file's entries, so nothing translates until
        // reload().
        this.file.clear();
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        swapped = b;
    }
}
