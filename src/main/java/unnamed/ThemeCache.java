package unnamed;

/**
 * Holds the one object built for the current theme. ThemeManager.setDarkMode clears the field o
 * (by name, through reflection), so whoever keeps a value there builds it again for the new theme.
 */
public final class ThemeCache {

    private static final ThemeCache instance = new ThemeCache();

    Object o;

    public static ThemeCache getInstance() {
        return instance;
    }
}
