package unnamed;

import bin.mt.mtza.App;

/**
 * The hex editor's settings: whether the warning before editing is left out.
 */
public final class HexPrefs {
    static final String SKIP_WARNING = "hex_skip_warning";

    private HexPrefs() {
    }

    public static boolean skipWarning() {
        return App.preferences.getBoolean(SKIP_WARNING, false);
    }
}
