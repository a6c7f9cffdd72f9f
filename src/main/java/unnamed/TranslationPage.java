package unnamed;

import android.widget.TableLayout;

import bin.mt.apk.TranslationMode;

import java.io.IOException;

/**
 * A way to translate the strings of a translation mode (an engine or a dictionary): its rows in
 * the translate dialog and the translation of one text.
 */
public abstract class TranslationPage {

    protected final TranslationMode mode;
    /**
     * Set from the translate dialog's box before a run: translate each line on its own.
     */
    boolean lineByLine;

    protected TranslationPage(TranslationMode mode) {
        this.mode = mode;
    }

    /**
     * The translation of text, or null when there is none.
     */
    public abstract String translate(String text) throws IOException, InterruptedException;

    public abstract void addTo(TableLayout tableLayout);

    public abstract boolean isReady();

    protected abstract String getTitle();

    public abstract boolean isEditable();

    public void refresh() throws IOException, InterruptedException {
    }

    /**
     * Loads what the page translates with, before a run.
     */
    public void reload() throws IOException, TranslationException {
    }

    /**
     * Frees what reload loaded, after a run.
     */
    public void reset() {
    }

    public final boolean isLineByLine() {
        return lineByLine;
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
