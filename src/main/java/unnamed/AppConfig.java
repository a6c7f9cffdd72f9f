/*
 * Holds app-wide static settings and resources: preferences read once by loadPreferences and
 * written back by savePreferences, theme-dependent list colors and the icon drawables tinted with
 * them, temporary-file locations, and list-item backgrounds. initColors picks one of two palettes
 * from ThemeManager.darkMode, so initIconDrawables, which calls it first, must run after that flag
 * is set. newTempFile and newTempFileWithExtension both run ensureTempDirs first. That step makes
 * sure the temp directories exist. Once root access is found, it may also move tempDir to the app
 * cache directory. All state here is static and shared by every caller.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppConfig {

    /**
     * Cleared on the first ensureTempDirs call, so TempDirInitThread is started only once per
     * process.
     */
    private static boolean tempDirsNeedInit = true;
    /**
     * Stays true until ensureTempDirs has found root available and run the shell write check on
     * external storage; after that the check is never repeated.
     */
    private static boolean cacheCleanupPending = true;
    /**
     * Makes loadPreferences a one-time load; later calls return without rereading anything.
     */
    private static boolean preferencesLoaded = false;

    /**
     * Read once when the class is initialized; the temp directory path and the shell write check
     * both build on it.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Sixteen palette slots filled by initColors with a dark or a light value, depending on
     * ThemeManager.darkMode at call time, and used to tint icons in initIconDrawables.
     */
    public static int fileListColorA;
    public static int fileListColorB;
    public static int fileListColorC;
    public static int fileListColorD;
    public static int fileListColorE;
    public static int fileListColorF;
    public static int fileListColorG;
    public static int fileListColorH;
    public static int fileListColorI;
    public static int fileListColorJ;
    public static int fileListColorK;
    public static int fileListColorL;
    public static int fileListColorM;
    public static int fileListColorN;
    public static int fileListColorO;
    public static int fileListColorP;

    // File manager settings
    public static int fileListSize;
    public static int fileNameMaxLine;
    public static int fileMenuStyle;
    /**
     * True only when the stored zip_back_operation string is exactly "1".
     */
    public static boolean zipBackOperation;
    /** The icons of home-screen shortcuts to an APK and to another archive. */
    public static int apkShortcutIcon = R.drawable.draw0067;
    public static int archiveShortcutIcon = R.drawable.draw006c;

    // Compare settings
    public static int fileCmpSortLeft;
    /**
     * The left and right panes of the compare view each keep their own sort value and reverse
     * flag; savePreferences writes only one side per call.
     */
    public static boolean fileCmpReverseLeft;
    public static int fileCmpSortRight;
    public static boolean fileCmpReverseRight;

    public static boolean disablePermissionInList;
    public static boolean showHiddenFile;
    public static boolean showZipThumbnail;

    /**
     * Both fields start as the same File object; ensureTempDirs compares them by identity to tell
     * whether tempDir has been moved to the app cache directory.
     */
    public static File primaryTempDir = tempDir = new File(externalStoragePath + "/Android/data/bin.mt.mtza/MT2/.temp");
    public static File tempDir;

    public static final String[] rootPaths = {"/", "/system", "/data"};
    /** Extensions WriteFileTask matches the saved path against; none is listed. */
    public static final String[] knownExtensions = {};
    /**
     * Maps a path string to an integer sort value; it is filled from, and saved to, the single
     * string preference sort_only_in_path_list.
     */
    public static final HashMap<String, Integer> sortOnlyInPath = new HashMap<String, Integer>();

    /**
     * Writes the path-sort map only when ss is true, then exactly one side of the compare settings
     * chosen by cmpSortLeft, and applies the edit once at the end.
     */
    public static void savePreferences(boolean ss, boolean cmpSortLeft) {
        Preferences editor = App.preferences.edit();
        if (ss) {
            Iterator<Map.Entry<String, Integer>> i = sortOnlyInPath.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            Map.Entry<String, Integer> entry;
            while (i.hasNext()) {
                entry = i.next();
                // Keys and values alternate, each followed by a backslash; in iteration order
                // {"/a"=1, "/b"=3} builds "/a\1\/b\3\" before the trailing separator is cut. Keys
                // must not contain a backslash, or loading would split them apart.
                sb.append(entry.getKey()).append('\\').append(entry.getValue()).append('\\');
            }
            // Drops the final separator; an empty map stores an empty string, which
            // loadPreferences treats the same as no stored value.
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            editor.putString("sort_only_in_path_list", sb.toString());
        }
        if (cmpSortLeft) {
            editor.putInt("file_cmp_sort_left", fileCmpSortLeft);
            editor.putBoolean("file_cmp_reverse_left", fileCmpReverseLeft);
        } else {
            editor.putInt("file_cmp_sort_right", fileCmpSortRight);
            editor.putBoolean("file_cmp_reverse_right", fileCmpReverseRight);
        }
        editor.apply();
    }

    /**
     * Loads the colors first, so holders 1 to 22 are tinted with the current theme's palette;
     * holders 23 to 45 load without a tint.
     */
    public static void initIconDrawables() {
        initColors();
        fileIcon1.drawable = IconLoader.load(fileListColorP, R.drawable.draw0067);
        fileIcon2.drawable = IconLoader.load(fileListColorM, R.drawable.draw0067);
        fileIcon3.drawable = IconLoader.load(fileListColorO, R.drawable.draw006c);
        fileIcon4.drawable = IconLoader.load(fileListColorN, R.drawable.draw006d);
        fileIcon5.drawable = IconLoader.load(fileListColorI, R.drawable.draw006e);
        fileIcon6.drawable = IconLoader.load(fileListColorB, R.drawable.draw0071);
        fileIcon7.drawable = IconLoader.load(fileListColorG, R.drawable.draw0076);
        fileIcon8.drawable = IconLoader.load(fileListColorM, R.drawable.draw0076);
        fileIcon9.drawable = IconLoader.load(fileListColorH, R.drawable.draw0077);
        fileIcon10.drawable = IconLoader.load(fileListColorD, R.drawable.draw0072);
        fileIcon11.drawable = IconLoader.load(fileListColorM, R.drawable.draw0072);
        fileIcon12.drawable = IconLoader.load(fileListColorE, R.drawable.draw007c);
        fileIcon13.drawable = IconLoader.load(fileListColorJ, R.drawable.draw007a);
        fileIcon14.drawable = IconLoader.load(fileListColorC, R.drawable.draw0084);
        fileIcon15.drawable = IconLoader.load(fileListColorA, R.drawable.draw0086);
        fileIcon16.drawable = IconLoader.load(fileListColorF, R.drawable.draw0088);
        fileIcon17.drawable = IconLoader.load(fileListColorO, R.drawable.draw0073);
        fileIcon18.drawable = IconLoader.load(fileListColorK, R.drawable.draw007d);
        fileIcon19.drawable = IconLoader.load(fileListColorL, R.drawable.draw0069);
        fileIcon20.drawable = IconLoader.load(fileListColorC, R.drawable.draw0087);
        fileIcon21.drawable = IconLoader.load(fileListColorC, R.drawable.draw007f);
        fileIcon22.drawable = IconLoader.load(fileListColorO, R.drawable.draw0069);
        fileIcon23.drawable = IconLoader.load(R.drawable.draw007b);
        fileIcon24.drawable = IconLoader.load(R.drawable.draw0080);
        fileIcon25.drawable = IconLoader.load(R.drawable.draw0067);
        fileIcon26.drawable = IconLoader.load(R.drawable.draw006f);
        fileIcon27.drawable = IconLoader.load(R.drawable.draw0070);
        fileIcon28.drawable = IconLoader.load(R.drawable.draw006c);
        fileIcon29.drawable = IconLoader.load(R.drawable.draw006d);
        fileIcon30.drawable = IconLoader.load(R.drawable.draw006e);
        fileIcon31.drawable = IconLoader.load(R.drawable.draw0071);
        fileIcon32.drawable = IconLoader.load(R.drawable.draw0076);
        fileIcon33.drawable = IconLoader.load(R.drawable.draw0077);
        fileIcon34.drawable = IconLoader.load(R.drawable.draw0072);
        fileIcon35.drawable = IconLoader.load(R.drawable.draw007c);
        fileIcon36.drawable = IconLoader.load(R.drawable.draw007a);
        fileIcon37.drawable = IconLoader.load(R.drawable.draw0084);
        fileIcon38.drawable = IconLoader.load(R.drawable.draw0086);
        fileIcon39.drawable = IconLoader.load(R.drawable.draw0088);
        fileIcon40.drawable = IconLoader.load(R.drawable.draw0085);
        fileIcon41.drawable = IconLoader.load(R.drawable.draw0073);
        fileIcon42.drawable = IconLoader.load(R.drawable.draw007d);
        fileIcon43.drawable = IconLoader.load(R.drawable.draw0069);
        fileIcon44.drawable = IconLoader.load(R.drawable.draw0087);
        fileIcon45.drawable = IconLoader.load(R.drawable.draw007f);
    }

    /**
     * Assigns each slot from a fixed dark or light set of packed color ints; calling it again
     * after darkMode changes swaps the whole palette at once.
     */
    public static void initColors() {
        if (ThemeManager.darkMode) {
            fileListColorA = -11172608;
            fileListColorB = -15372376;
            fileListColorC = -14333800;
            fileListColorD = -14317424;
            fileListColorE = -4177856;
            fileListColorF = -10141131;
            fileListColorG = -3119872;
            fileListColorH = -3858395;
            fileListColorI = -14142049;
            fileListColorJ = -3665920;
            fileListColorK = -6657536;
            fileListColorL = -11234411;
            fileListColorM = -11184811;
            fileListColorN = -15198184;
            fileListColorO = -11901579;
            fileListColorP = -14643938;
        } else {
            fileListColorA = -9594112;
            fileListColorB = -14646339;
            fileListColorC = -13082449;
            fileListColorD = -13000286;
            fileListColorE = -2728619;
            fileListColorF = -8825528;
            fileListColorG = -291840;
            fileListColorH = -1754827;
            fileListColorI = -12627531;
            fileListColorJ = -2613754;
            fileListColorK = -2514110;
            fileListColorL = -10510688;
            fileListColorM = -8947849;
            fileListColorN = -14342875;
            fileListColorO = -10453621;
            fileListColorP = -12538562;
        }
    }

    /**
     * List-style settings are stored as strings and parsed to ints, falling back to the same
     * default the lookup uses when the stored text is not a number.
     */
    public static void loadPreferences() {
        if (!preferencesLoaded) {

            // File manager preferences
            String tmp;
            try {
                fileListSize = Integer.valueOf(App.preferences.getString("file_list_size", "1"));
            } catch (NumberFormatException ignored) {
                fileListSize = 1;
            }
            try {
                fileNameMaxLine = Integer.valueOf(App.preferences.getString("file_name_max_line", "2"));
            } catch (NumberFormatException ignored) {
                fileNameMaxLine = 2;
            }
            try {
                fileMenuStyle = Integer.valueOf(App.preferences.getString("file_menu_style", "0"));
            } catch (NumberFormatException ignored) {
                fileMenuStyle = 0;
            }
            // When date_time_format is not a number, TimeUtils.setFormat is simply not called.
            try {
                TimeUtils.setFormat(Integer.valueOf(App.preferences.getString("date_time_format", "0")));
            } catch (NumberFormatException ignored) {
            }

            // File compare preferences
            fileCmpSortLeft = App.preferences.getInt("file_cmp_sort_left", 0);
            fileCmpReverseLeft = App.preferences.getBoolean("file_cmp_reverse_left", false);
            fileCmpSortRight = App.preferences.getInt("file_cmp_sort_right", 0);
            fileCmpReverseRight = App.preferences.getBoolean("file_cmp_reverse_right", false);

            disablePermissionInList = App.preferences.getBoolean("disable_permission_in_list", false);
            showHiddenFile = App.preferences.getBoolean("show_hidden_file", true);
            showZipThumbnail = App.preferences.getBoolean("show_zip_thumbnail", true);
            zipBackOperation = App.preferences.getString("zip_back_operation", "1").equals("1");

            tmp = App.preferences.getString("sort_only_in_path_list", null);
            HashMap<String, Integer> map = sortOnlyInPath;
            // Parses the list written by savePreferences. The regex "\\\\" splits on a single
            // backslash, an odd count drops the last unpaired item, and pairs with a non-numeric
            // value are skipped. For "/a\1\/b\x", /a maps to 1 and /b is skipped. Entries are
            // added to the existing map, and a repeated key keeps its last value.
            if (tmp != null && tmp.length() != 0) {
                String[] arr = tmp.split("\\\\");
                int len = arr.length;
                if (len % 2 != 0) {
                    --len;
                }
                for (int i = 0; i < len; i += 2) {
                    try {
                        map.put(arr[i], Integer.valueOf(arr[i + 1]));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }

            preferencesLoaded = true;
        }
    }

    /**
     * Returns a path in tempDir, which may be the app cache after ensureTempDirs switches it,
     * without creating the file. The name is the hex of the current time in milliseconds scaled by
     * a random factor in [0, 1), so it lies between 0 and the current time. The loop redraws until
     * no file with that name exists.
     */
    public static File newTempFile() {
        ensureTempDirs();
        File tmp;
        long time;
        do {
            time = System.currentTimeMillis();
            tmp = new File(tempDir, Long.toHexString((long) (time * Math.random())) + ".tmp");
        } while (tmp.exists());
        return tmp;
    }

    /**
     * Same as newTempFileWithExtension("tmp"), so the file goes under primaryTempDir rather than
     * tempDir.
     */
    public static File newTmpFile() {
        return newTempFileWithExtension("tmp");
    }

    /**
     * Builds a state-list background from a theme color attribute. Each ColorDrawable keeps the
     * color's RGB and ANDs its alpha byte with a fixed mask. In dark mode, an opaque 0xFF336699
     * becomes 0x25336699 for the first layer and 0x65336699 for the second.
     */
    public static Drawable createRippleDrawable(Context context) {
        final StateListDrawable sld = new StateListDrawable();
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.attr0062, typedValue, true);
        final Drawable d = new ColorDrawable(typedValue.data & (ThemeManager.darkMode ? 0x25ffffff : 0x10ffffff));
        final Drawable d2 = new ColorDrawable(typedValue.data & (ThemeManager.darkMode ? 0x65ffffff : 0x40ffffff));
        final TransitionDrawable td = new TransitionDrawable(new Drawable[]{d, d2});
        // StateListDrawable uses the first state set that matches, so order matters. An unfocused
        // window, or a focused but disabled view, gets a transparent layer before the pressed or
        // focused entries can match. Any other state matches no entry and draws no background.
        sld.addState(new int[]{-android.R.attr.state_window_focused}, new ColorDrawable(0x00000000));
        sld.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_enabled, android.R.attr.state_pressed}, new ColorDrawable(0x00000000));
        sld.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_enabled}, new ColorDrawable(0x00000000));
        sld.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed}, td);
        sld.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed}, td);
        sld.addState(new int[]{android.R.attr.state_focused}, td);
        // Leaving a state fades the old drawable out over 300 ms.
        sld.setExitFadeDuration(300);
        return sld;
    }

    /**
     * Like newTempFile, but always under primaryTempDir and with ext appended after a dot exactly
     * as given.
     */
    public static File newTempFileWithExtension(String ext) {
        ensureTempDirs();
        File tmp;
        long time;
        do {
            time = System.currentTimeMillis();
            tmp = new File(primaryTempDir, Long.toHexString((long) (time * Math.random())) + '.' + ext);
        } while (tmp.exists());
        return tmp;
    }

    /**
     * Run before handing out any temp path. It makes sure primaryTempDir exists as a directory,
     * and tempDir too when the two differ.
     */
    public static void ensureTempDirs() {
        if (tempDirsNeedInit) {
            tempDirsNeedInit = false;
            new TempDirInitThread().start();
        }
        if (primaryTempDir.exists()) {
            // A regular file sitting at the directory path is deleted and replaced by an empty
            // directory.
            if (!primaryTempDir.isDirectory()) {
                primaryTempDir.delete();
                primaryTempDir.mkdirs();
            }
        } else {
            FileUtils.createDirectory(primaryTempDir);
        }

        // Runs only while tempDir is still the primary directory and root is available. Without
        // root the flag stays set, and the check repeats on later calls. When the shell reports
        // external storage as not writable, temp files from newTempFile move to the app cache
        // directory.
        if (cacheCleanupPending && tempDir == primaryTempDir && ShellUtils.isRootAvailable()) {
            cacheCleanupPending = false;
            if (!ShellUtils.getInstance().isPathWritable(externalStoragePath)) {
                tempDir = App.context.getCacheDir();
                if (tempDir.exists()) {
                    File[] cache = tempDir.listFiles();
                    if (cache != null) {
                        Long length;
                        long currentTime = System.currentTimeMillis();
                        for (File file : cache) {
                            length = currentTime - file.lastModified();
                            // Deletes cache entries whose modification time differs from now by
                            // more than 15 minutes (900000 ms) in either direction, so entries
                            // with timestamps far in the future are removed too.
                            if (Math.abs(length) > 15 * 60 * 1000) {
                                FileUtils.delete(file);
                            }
                        }
                    }
                }
            }
        }
        // After a switch, the cache directory gets the same exists-as-directory treatment as
        // primaryTempDir.
        if (tempDir != primaryTempDir) {
            if (tempDir.exists()) {
                if (!tempDir.isDirectory()) {
                    tempDir.delete();
                    tempDir.mkdirs();
                }
            } else {
                FileUtils.createDirectory(tempDir);
            }
        }
    }

    /**
     * Gets a drawable resource id from the theme through ThemeManager; from API 21 on, the theme
     * is passed so that theme attributes inside the drawable resolve.
     */
    private static Drawable getRippleDrawable(Context context) {
        Resources.Theme theme = context.getTheme();
        return Build.VERSION.SDK_INT >= 21 ?
                context.getResources().getDrawable(ThemeManager.resolveAttrResourceId(theme), theme)
                : context.getResources().getDrawable(ThemeManager.resolveAttrResourceId(theme));
    }

    /**
     * setBackground exists only from API 16 (JELLY_BEAN), so older versions use
     * setBackgroundDrawable. This variant uses the theme's resource drawable; setRippleBackground
     * uses the one built in code.
     */
    public static void applyRippleBackground(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(getRippleDrawable(v.getContext()));
        } else {
            v.setBackground(getRippleDrawable(v.getContext()));
        }
    }

    public static void setRippleBackground(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(createRippleDrawable(v.getContext()));
        } else {
            v.setBackground(createRippleDrawable(v.getContext()));
        }
    }

    /* Icon drawables */

    public static final IconHolder
            fileIcon1 = new IconHolder(),
            fileIcon2 = new IconHolder(),
            fileIcon3 = new IconHolder(),
            fileIcon4 = new IconHolder(),
            fileIcon5 = new IconHolder(),
            fileIcon6 = new IconHolder(),
            fileIcon7 = new IconHolder(),
            fileIcon8 = new IconHolder(),
            fileIcon9 = new IconHolder(),
            fileIcon10 = new IconHolder(),
            fileIcon11 = new IconHolder(),
            fileIcon12 = new IconHolder(),
            fileIcon13 = new IconHolder(),
            fileIcon14 = new IconHolder(),
            fileIcon15 = new IconHolder(),
            fileIcon16 = new IconHolder(),
            fileIcon17 = new IconHolder(),
            fileIcon18 = new IconHolder(),
            fileIcon19 = new IconHolder(),
            fileIcon20 = new IconHolder(),
            fileIcon21 = new IconHolder(),
            fileIcon22 = new IconHolder(),
            fileIcon23 = new IconHolder(),
            fileIcon24 = new IconHolder(),
            fileIcon25 = new IconHolder(),
            fileIcon26 = new IconHolder(),
            fileIcon27 = new IconHolder(),
            fileIcon28 = new IconHolder(),
            fileIcon29 = new IconHolder(),
            fileIcon30 = new IconHolder(),
            fileIcon31 = new IconHolder(),
            fileIcon32 = new IconHolder(),
            fileIcon33 = new IconHolder(),
            fileIcon34 = new IconHolder(),
            fileIcon35 = new IconHolder(),
            fileIcon36 = new IconHolder(),
            fileIcon37 = new IconHolder(),
            fileIcon38 = new IconHolder();

    public static final IconHolder fileIcon39 = new IconHolder(), fileIcon40 = new IconHolder();

    /**
     * fileIcon46 is not a new holder but another name for fileIcon43, so it shares that holder's
     * drawable.
     */
    public static final IconHolder fileIcon41 = new IconHolder(),
            fileIcon42 = new IconHolder(),
            fileIcon43 = new IconHolder(),
            fileIcon44 = new IconHolder(),
            fileIcon45 = new IconHolder(),
            fileIcon46 = fileIcon43;

}
