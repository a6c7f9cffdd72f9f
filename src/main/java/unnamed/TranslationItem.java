package unnamed;

import java.util.ArrayList;

/**
 * One text of a configuration with every table value holding it. text is what the table holds;
 * original is the text before translation, null while untranslated.
 */
public final class TranslationItem implements Comparable<TranslationItem> {

    public String text;
    public String original;
    public final String name;
    final ArrayList<EntryValue> values = new ArrayList<>();

    TranslationItem(TranslationLoader loader, String text, String name, EntryValue value) {
        this.text = text;
        this.name = name;
        values.add(value);
    }

    /**
     * Puts a translation into the table's values; the text it replaces stays the original.
     */
    public void setText(String translation) {
        if (original == null) {
            original = text;
        }
        text = translation;
        if (text.equals(original)) {
            original = null;
        }
        for (EntryValue value : values) {
            value.setText(translation, true);
        }
    }

    @Override
    public int compareTo(TranslationItem other) {
        return name.compareTo(other.name);
    }
}
