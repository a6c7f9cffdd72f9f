/*
 * Checks AppConfig's reading of stored preferences and its temp file names, and the theme switch
 * in Main's menu. restartPreferences clears AppConfig's private load flag by reflection, so values
 * written to App.preferences are read again as at a new process start. The theme test flips
 * ThemeManager's static state from Main, then sets darkMode back by hand as at the next start and
 * builds Main again to see the stored choice applied.
 */
package bin.mt.mtza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.AppConfig;
import unnamed.ThemeManager;

/**
 * The saved settings (bad numbers, temp files) and the dark/light switch from Main.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsThemeTest {

    /** A new process: loadPreferences reads the store again. */
    private static void restartPreferences() throws Exception {
        Field loaded = AppConfig.class.getDeclaredField("preferencesLoaded");
        loaded.setAccessible(true);
        // The flag is static, so null is passed as the instance.
        loaded.setBoolean(null, false);
        AppConfig.loadPreferences();
    }

    @Test
    public void badNumbersFallBackToTheirDefaults() throws Exception {
        App.preferences.edit().putString("file_name_max_line", "two").putString("file_list_size", "")
                .putString("zip_back_operation", "0").apply();
        restartPreferences();
        // Unparsable "two" and empty text give the defaults 2 and 1; "0" reads as off.
        assertEquals(2, AppConfig.fileNameMaxLine);
        assertEquals(1, AppConfig.fileListSize);
        assertFalse(AppConfig.zipBackOperation);
    }

    @Test
    public void tempFilesAreFreshNamesInTheTempFolder() {
        App.preferences.edit().putString("su_command", "").apply();
        File apk = AppConfig.newTempFileWithExtension("apk");
        File tmp = AppConfig.newTempFile();
        assertEquals(AppConfig.primaryTempDir, apk.getParentFile());
        assertTrue(AppConfig.primaryTempDir.getPath().endsWith("/Android/data/bin.mt.mtza/MT2/.temp"));
        assertTrue(AppConfig.primaryTempDir.isDirectory());
        // Neither file is created, and the plain temp file gets a hex name ending in .tmp.
        assertTrue(apk.getName().endsWith(".apk") && !apk.exists());
        assertTrue(tmp.getName().matches("[0-9a-f]+\\.tmp") && !tmp.exists());
    }

    @Test
    public void themeSwitchFromMainPersistsAndRepaints() {
        // A fresh test starts in dark mode.
        assertTrue(ThemeManager.darkMode);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        int darkListText = ThemeManager.colorListText;
        int count = ThemeManager.themeChangeCount;
        Drawable icon = AppConfig.fileIcon1.drawable;

        shadowOf(main).clickMenuItem(R.id.menu_dark_theme);
        assertFalse(ThemeManager.darkMode);
        assertFalse(App.preferences.getBoolean("theme_dark", true));
        // One switch raises the change count by exactly one and replaces the file icon's drawable;
        // the light list text colour also reaches the pane info line already shown.
        assertEquals(count + 1, ThemeManager.themeChangeCount);
        assertNotSame(icon, AppConfig.fileIcon1.drawable);
        assertEquals(0xFF212121, ThemeManager.colorListText);
        assertEquals(0xFF212121, ((TextView) main.findViewById(R.id.pane_info)).getCurrentTextColor());

        // The next start: App.onCreate reads the choice, and Main comes up light.
        ThemeManager.darkMode = true;
        ThemeManager.updateIconAlphas();
        assertEquals(R.style.style0007, ThemeManager.themeResId);
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(0xFF212121, ThemeManager.colorListText);
        // Main built after the reset picks the light colour again, unlike the dark one saved at
        // the start.
        assertTrue(darkListText != ThemeManager.colorListText);
        shadowOf(main).clickMenuItem(R.id.menu_dark_theme);
        // A second switch stores dark again.
        assertTrue(App.preferences.getBoolean("theme_dark", false));
    }
}
