/*
 * Builds and drives the translation setup dialog. It holds the list of translators shown in the
 * language spinner and rebuilds the file-based entries from TranslationFiles on refresh. It also
 * keeps the cancelled flag, which the back-key listener sets and translate checks while a run is
 * going. Dismissing the dialog saves the chosen source and target languages to preferences.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;

import bin.mt.apk.TranslationMode;
import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.IOException;
import java.util.ArrayList;

public final class TranslateDialog implements DialogInterface
        .OnDismissListener {

    public final AlertDialogWrapper dialog;
    final Spinner langSpinner;
    final CheckBox checkBox;
    final TableLayout table;
    final TranslationMode mode;
    public final ArrayList<TranslationPage> items = new ArrayList<>();
    /**
     * Written by the back-key listener and reset before each run; translate polls it between
     * chars.
     */
    boolean cancelled;
    public boolean autoRefresh = true;
    /**
     * Passed to TaskRunner.run on every show().
     */
    Runnable refresher = new RefreshRunnable(this);

    static int sequence;

    public TranslateDialog(TranslationMode mode) {
        this.mode = mode;
        View view = mode.inflate(R.layout.layout004b);
        langSpinner = view.findViewById(R.id.id0161);
        checkBox = view.findViewById(R.id.id003e);
        table = view.findViewById(R.id.id0172);
        langSpinner.setOnItemSelectedListener(new LanguageSelectedListener(this));
        dialog = new DialogBuilder2(mode)
                .setView(view)
                .setPositiveButton(R.string.str01ca, null)
                .setNegativeButton(R.string.str0052, null)
                .setNeutralButton(R.string.str0196, null)
                .setOnDismissListener(this)
                .create();
    }

    // Translates line by line when the translator asks for it;
    // returns null once the translation was cancelled.
    static String translate(TranslateDialog owner, String text,
            TranslationPage translator) throws IOException, InterruptedException {
        // In line-by-line mode each line is sent to the translator alone. Both '\n' and '\r' end a
        // line and are copied unchanged. Lines with only whitespace are copied untranslated, and
        // translated lines are capitalized. For "hi\r\n\nyo" only "hi" and "yo" are translated,
        // and the three line breaks between them are kept.
        if (translator.isLineByLine()) {
            StringBuilder result = new StringBuilder(text.length());
            StringBuilder line = new StringBuilder(text.length());
            for (char c : text.toCharArray()) {
                if (c != '\n' && c != '\r') {
                    line.append(c);
                } else {
                    if (line.length() != 0) {
                        String s = line.toString();
                        if (s.trim().length() == 0) {
                            result.append(s);
                        } else {
                            result.append(capitalize(translator.translate(s)));
                        }
                        line = new StringBuilder(text.length());
                    }
                    result.append(c);
                }
                // Cancellation is checked after every char, so a long text stops within one line's
                // translation.
                if (owner.cancelled) {
                    return null;
                }
            }
            if (line.length() != 0) {
                result.append(capitalize(translator.translate(line.toString())));
            }
            return result.toString();
        }
        // Whole-text mode makes one call and does no capitalizing.
        return translator.translate(text);
    }

    public final void refreshLanguages() {
        // Nothing is rebuilt while the list is empty or the spinner is disabled.
        if (items.size() == 0 || !langSpinner.isEnabled()) {
            return;
        }
        // Removes old SwapOption entries from the end backwards, so each removal leaves the
        // indexes still to be visited in place.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof SwapOption) {
                items.remove(i);
            }
        }
        TranslationFiles.loadData();
        for (int i = 0, count = TranslationFiles.count();
                i < count; i++) {
            TranslationFile file = TranslationFiles.getTable(i);
            items.add(new SwapOption(mode, file));
        }
        TranslationPage[] pages = new TranslationPage[items.size()];
        items.toArray(pages);
        ArrayAdapter adapter = new ArrayAdapter(mode,
                R.layout.layout00bc, pages);
        // The selection is kept by position, so it stays on the same slot even when the file
        // entries change.
        int index = langSpinner.getSelectedItemPosition();
        langSpinner.setAdapter(adapter);
        langSpinner.setSelection(index);
    }

    public final void show() {
        TaskRunner.run(mode, refresher);
    }

    @Override
    public final void onDismiss(DialogInterface p) {
        App.preferences.edit()
                .putString("src_lan", LanguageSpinnerPage.defaultLeft)
                .putString("tar_lan", LanguageSpinnerPage.defaultRight)
                .commit();
    }

    /**
     * Uppercases only the first char: "hello world" becomes "Hello world". A null or empty string
     * is returned as it is.
     */
    static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        char[] chars = s.toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        return new String(chars);
    }
}
