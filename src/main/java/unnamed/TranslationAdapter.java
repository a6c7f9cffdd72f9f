/*
 * Feeds a two-line list with either the strings of the open configuration group or, when no group
 * is open, the configuration names of the mode's loader. Every method asks mode.getGroup() again
 * on each call, so the same adapter switches between both views.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bin.mt.apk.ArscTranslationMode;

/**
 * The list of a translation mode: the configurations with their string counts, or the strings of
 * the configuration opened, each with its original when translated.
 */
public final class TranslationAdapter extends BaseAdapter {

    private final ArscTranslationMode mode;

    TranslationAdapter(ArscTranslationMode mode, byte unused) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        ConfigGroup group = mode.getGroup();
        // With no group, rows are the loader's names, and getString(position) yields the
        // configuration at that row.
        return group != null ? group.size() : ArscTranslationMode.getLoader(mode).names.size();
    }

    @Override
    public Object getItem(int position) {
        ConfigGroup group = mode.getGroup();
        return group != null ? group.get(position) : ArscTranslationMode.getLoader(mode).getString(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id names another row after the view switches.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both views use the same layout, so any recycled row can be reused without inflating.
        View view = convertView != null ? convertView
                : View.inflate(mode, android.R.layout.simple_list_item_2, null);
        TextView text1 = view.findViewById(android.R.id.text1);
        TextView text2 = view.findViewById(android.R.id.text2);
        ConfigGroup group = mode.getGroup();
        if (group != null) {
            TranslationItem item = group.get(position);
            text1.setText(item.text);
            // A translated string shows its key and original, e.g. "app_name: Hello"; an
            // untranslated one shows only the key.
            text2.setText(item.original != null ? item.name + ": " + item.original : item.name);
        } else {
            TranslationLoader loader = ArscTranslationMode.getLoader(mode);
            String config = loader.getString(position);
            // The qualifier is appended to "values", so "-de" shows "values-de" and the default ""
            // shows "values"; the second line is that configuration's string count.
            text1.setText("values" + config);
            text2.setText(String.valueOf(loader.entries.get(config).size()));
        }
        return view;
    }
}
