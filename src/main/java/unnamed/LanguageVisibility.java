/*
 * Keeps 27 language labels and a parallel array of hidden flags in static state, filled when the
 * class loads from string resources and the language_hidden preference. show() opens a checklist
 * whose adapter and select-all button work on these same arrays; the dismiss listener receives the
 * status callback. save() writes the flags as a string of 0 and 1 characters and then runs the
 * callback. isVisible() treats any out-of-range index as hidden.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bin.mt.mtza.App;
import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

public final class LanguageVisibility {
    /**
     * labels and hidden share indices; index i names and flags the same language.
     */
    private static final String[] labels = new String[27];
    private static final boolean[] hidden = new boolean[27];

    public static boolean isVisible(int n) {
        // Out-of-range input counts as hidden, e.g. -1 or 27 give false.
        return n >= 0 && n < hidden.length && !hidden[n];
    }

    public static String getLabel(int n) {
        // No range check; n must lie from 0 to 26.
        return labels[n];
    }

    public static void show(BaseActivity baseActivity, Runnable status) {
        View view = baseActivity.inflate(R.layout.layout0067);
        ListView listView = (ListView) view.findViewById(R.id.id00b2);
        ListUtils.configure(listView);
        listView.setDivider(null);
        ((TextView) view.findViewById(R.id.id0197)).setText(R.string.str027a);
        // The adapter receives references to the static arrays, not copies.
        CheckAdapter checkAdapter = new CheckAdapter(baseActivity, hidden, labels);
        listView.setAdapter(checkAdapter);
        listView.setOnItemClickListener(checkAdapter);
        AlertDialogWrapper dialog = new DialogBuilder2(baseActivity).setView(view).setOnDismissListener(new SaveVisibilityListener(status)).setPositiveButton(R.string.str0063, null).setNeutralButton(R.string.str0272, null).show();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new SelectAllListener2(new SelectDialogOwner(dialog), hidden, checkAdapter));
    }

    static final void save(Runnable status) {
        Preferences editor = App.preferences.edit();
        StringBuilder stringBuilder = new StringBuilder(hidden.length);
        boolean isValidEntry = true;
        // The check starts at index 1, so index 0 neither counts toward it nor is ever forced
        // visible.
        if (!(hidden.length <= 1)) {
            for (int i = 1; i < hidden.length; i++) {
                if (!hidden[i]) {
                    isValidEntry = false;
                    break;
                }
            }
        }
        // Entry 1 stays visible when every entry after the first is hidden
        if (isValidEntry) {
            LanguageVisibility.hidden[1] = false;
        }
        boolean[] flags = LanguageVisibility.hidden;
        int i1 = flags.length;
        // One character per flag in index order, e.g. only index 0 hidden gives 1 followed by 26
        // zeros.
        for (int len = 0; len < i1; len++) {
            stringBuilder.append(flags[len] ? '1' : '0');
        }
        editor.putString("language_hidden", stringBuilder.toString()).apply();
        if (status != null) {
            status.run();
        }
    }

    static {
        // Labels are resolved once, with App.context, when the class loads.
        int[] ids = new int[labels.length];
        ids[0] = R.string.str0152;
        ids[1] = R.string.str0154;
        ids[2] = R.string.str016b;
        ids[3] = R.string.str0158;
        ids[4] = R.string.str0166;
        ids[5] = R.string.str0161;
        ids[6] = R.string.str0160;
        ids[7] = R.string.str015b;
        ids[8] = R.string.str016a;
        ids[9] = R.string.str0151;
        ids[10] = R.string.str0164;
        ids[11] = R.string.str015c;
        ids[12] = R.string.str015f;
        ids[13] = R.string.str015d;
        ids[14] = R.string.str0157;
        ids[15] = R.string.str0163;
        ids[16] = R.string.str0153;
        ids[17] = R.string.str0159;
        ids[18] = R.string.str0156;
        ids[19] = R.string.str015a;
        ids[20] = R.string.str0155;
        ids[21] = R.string.str0165;
        ids[22] = R.string.str0168;
        ids[23] = R.string.str0169;
        ids[24] = R.string.str015e;
        ids[25] = R.string.str0167;
        ids[26] = R.string.str016c;
        for (int i = 0; i < ids.length; i++) {
            labels[i] = App.context.getString(ids[i]);
        }
        String saved = App.preferences.getString("language_hidden", (String) null);
        // A saved string is applied only when its length is exactly 27; any character other than 0
        // means hidden. Otherwise every flag keeps its default false, so all are visible.
        if (!(saved == null || saved.length() != hidden.length)) {
            for (int i = 0; i < hidden.length; i++) {
                hidden[i] = saved.charAt(i) != '0';
            }
        }
    }
}
