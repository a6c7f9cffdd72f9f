package unnamed;

import java.util.ArrayList;

import bin.mt.apk.TranslationMode;

/**
 * Saves the mode's translations into the chosen dictionary; where the dictionary translates a
 * text otherwise, the user chooses which to keep.
 */
public final class DictionarySaveDialog extends FileListDialog {

    private final ArrayList<TranslationItem> items;
    private int next;
    private boolean asked;

    public DictionarySaveDialog(TranslationMode mode) {
        super(mode);
        items = mode.getStringEntries();
    }

    /**
     * Merges the translations on the worker thread; true while it waits for an answer.
     */
    @Override
    public boolean canRun() {
        if (busy) {
            return true;
        }
        for (; next < items.size(); next++) {
            TranslationItem item = items.get(next);
            if (item.original == null) {
                continue;
            }
            TranslationEntry old = table.index.get(item.original);
            if (old != null && !old.target.equals(item.text)) {
                if (choice < 2 && !asked) {
                    asked = true;
                    busy = true;
                    activity.runOnUiThread(() -> showChoiceDialog(this));
                    return true;
                }
                asked = false;
                if (choice == 0 || choice == 2) {
                    continue;
                }
            }
            table.put(item.original, item.text);
            modified = true;
        }
        return false;
    }
}
