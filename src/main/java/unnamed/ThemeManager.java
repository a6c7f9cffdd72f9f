/*
 * Holds the app's theme state in static fields: the dark-mode flag, colours resolved from the
 * current theme's attributes, the colours in force before the last switch, and shared drawables
 * loaded once when the class is first used. updateIconAlphas reads the saved flag, then sets the
 * style id and the alpha of four icons. applyThemeColors resolves the colours from an activity's
 * theme and tints the icon set to match. setDarkMode flips the flag, keeps the old colours, saves
 * the choice, reapplies theme and colours and then runs every registered listener. The drawables
 * are shared objects that these methods change in place.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.TypedValue;

import bin.mt.mtza.App;
import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class ThemeManager {

    /**
     * Defaults to dark, matching the default of the theme_dark preference read in
     * updateIconAlphas.
     */
    public static boolean darkMode = true;
    /**
     * The prev fields hold the colours in force just before the latest setDarkMode switch; nothing
     * else in this class writes them.
     */
    public static int colorListText, prevColorListText;
    public static int colorListBackground, prevColorListBackground;
    public static int colorDivider, prevColorDivider;
    public static int colorAccent, prevColorAccent;
    public static int colorHeader, prevColorHeader;
    public static int colorHunk, prevColorHunk;
    public static int colorLineNumber, prevColorLineNumber;
    public static int colorFilterTint;
    public static int colorSecondaryTint;
    public static int colorSelection, prevColorSelection;
    /**
     * Counts actual dark/light switches; a call that keeps the current mode leaves it unchanged.
     */
    public static int themeChangeCount;
    /**
     * Style resource that setDarkMode and updateIconAlphas derive from darkMode.
     */
    public static int themeResId;

    /**
     * One scratch TypedValue is shared by both resolve methods, so each result must be read before
     * the next call overwrites it.
     */
    private static final TypedValue typedValueScratch = new TypedValue();

    /**
     * Runnables called in insertion order after each mode switch; duplicates are kept and run once
     * per entry.
     */
    private static final ArrayList<Runnable> themeListeners = new ArrayList<Runnable>();

    /**
     * These drawables load while the class initializes, so App.instance must already exist when
     * ThemeManager is first touched.
     */
    public static final Drawable iconArrowUp = App.instance.loadDrawable(R.drawable.draw0068);
    public static final Drawable iconArrowDown = App.instance.loadDrawable(R.drawable.draw0075);
    public static final Drawable iconCloseButton = App.instance.loadDrawable(R.drawable.draw0083);
    public static final Drawable iconMenuButton = App.instance.loadDrawable(R.drawable.draw0065);
    public static final Drawable iconOkButton = App.instance.loadDrawable(R.drawable.draw0066);
    public static final Drawable iconCancelButton = App.instance.loadDrawable(R.drawable.draw0081);
    public static final TransitionDrawable fadeTransition = new TransitionDrawable(new Drawable[]{App.instance.loadDrawable(R.drawable.draw006a),
            App.instance.loadDrawable(R.drawable.draw0078)});
    /**
     * The fields below are assigned in the static block, which runs after the initializers above
     * it in source order.
     */
    public static final Drawable iconSearch;
    public static final Drawable iconReplace;
    public static final Drawable iconUndo;
    public static final Drawable iconRedo;
    public static final Drawable iconShare;
    public static final Drawable iconCopy;
    public static final Drawable iconPaste;
    public static final Drawable iconSave;
    public static final Drawable iconOpen;
    public static final Drawable iconFolder;
    public static final Drawable iconFile;
    public static final Drawable iconSettings;
    public static final Drawable iconHelp;
    public static final Drawable iconInfo;
    public static final Drawable iconWarning;
    public static final Drawable iconError;
    public static final Drawable iconDelete;
    public static final Drawable iconAdd;
    public static final Drawable iconRemove;
    public static final Drawable iconPlay;
    public static final Drawable iconPause;
    public static final Drawable iconStop;
    public static final Drawable iconNext;
    public static final Drawable iconPrevious;
    public static final Drawable iconZoomIn;
    public static final Drawable iconZoomOut;
    public static final Drawable iconRotate;
    public static final Drawable iconFlip;
    public static final Drawable iconLink;
    public static final Drawable iconStar;
    public static final Drawable iconFilter;
    public static final Drawable iconSort;
    public static final Drawable iconHome;

    public static void clearThemeListeners() {
        themeListeners.clear();
    }

    /**
     * Resolves the attribute with references followed and returns the raw data, which for a colour
     * attribute is its ARGB value.
     */
    public static int resolveAttrData(int attrResId, Resources.Theme theme) {
        theme.resolveAttribute(attrResId, typedValueScratch, true);
        return typedValueScratch.data;
    }

    /**
     * Does the same lookup for one fixed attribute, but returns the resource id it points to
     * instead of its data.
     */
    public static int resolveAttrResourceId(Resources.Theme theme) {
        theme.resolveAttribute(R.attr.attr0137, typedValueScratch, true);
        return typedValueScratch.resourceId;
    }

    /**
     * SRC_IN keeps the drawable's alpha shape and paints every visible pixel in the given colour.
     */
    public static ColorFilter createTintFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    static {
        // With cross-fade on, the first layer fades out as the second fades in, instead of staying
        // opaque beneath it.
        fadeTransition.setCrossFadeEnabled(true);
        // Read once into a local, so every load below uses the same App instance.
        App app = App.instance;
        iconSearch = app.loadDrawable(R.drawable.draw0094);
        iconReplace = app.loadDrawable(R.drawable.draw009e);
        iconUndo = app.loadDrawable(R.drawable.draw00a2);
        iconRedo = app.loadDrawable(R.drawable.draw0093);
        iconShare = app.loadDrawable(R.drawable.draw00a3);
        iconCopy = app.loadDrawable(R.drawable.draw00a7);
        iconPaste = app.loadDrawable(R.drawable.draw00ad);
        iconSave = app.loadDrawable(R.drawable.draw009f);
        iconOpen = app.loadDrawable(R.drawable.draw008b);
        iconFolder = app.loadDrawable(R.drawable.draw00a5);
        iconFile = app.loadDrawable(R.drawable.draw0090);
        iconSettings = app.loadDrawable(R.drawable.draw0091);
        iconHelp = app.loadDrawable(R.drawable.draw00a0);
        iconInfo = app.loadDrawable(R.drawable.draw0097);
        iconWarning = app.loadDrawable(R.drawable.draw0092);
        iconError = app.loadDrawable(R.drawable.draw00ac);
        iconDelete = app.loadDrawable(R.drawable.draw00ae);
        iconAdd = app.loadDrawable(R.drawable.draw009c);
        iconRemove = app.loadDrawable(R.drawable.draw00a6);
        iconPlay = app.loadDrawable(R.drawable.draw009a);
        iconPause = app.loadDrawable(R.drawable.draw0096);
        iconStop = app.loadDrawable(R.drawable.draw008d);
        iconNext = app.loadDrawable(R.drawable.draw008c);
        iconPrevious = app.loadDrawable(R.drawable.draw00a9);
        iconZoomIn = app.loadDrawable(R.drawable.draw00a1);
        iconZoomOut = app.loadDrawable(R.drawable.draw0095);
        iconRotate = app.loadDrawable(R.drawable.draw008a);
        iconFlip = app.loadDrawable(R.drawable.draw00a8);
        iconLink = app.loadDrawable(R.drawable.draw0098);
        iconStar = app.loadDrawable(R.drawable.draw008f);
        iconFilter = app.loadDrawable(R.drawable.draw00a4);
        iconSort = app.loadDrawable(R.drawable.draw0089);
        iconHome = app.loadDrawable(R.drawable.draw006b);
    }

    public static void updateIconAlphas() {
        // Reads the saved mode, dark if it was never saved, and derives the style id from it;
        // nothing is written back.
        darkMode = App.preferences
                .getBoolean("theme_dark", true);
        themeResId = darkMode ? R.style.style000b : R.style.style0007;
        // Alpha runs from 0 to 255. In dark mode the four icons are drawn partly transparent,
        // where 230 is about 90% opacity, and light mode restores full opacity.
        if (darkMode) {
            iconCloseButton.setAlpha(230);
            iconMenuButton.setAlpha(230);
            iconArrowDown.setAlpha(210);
            iconCancelButton.setAlpha(210);
        } else {
            iconCloseButton.setAlpha(255);
            iconMenuButton.setAlpha(255);
            iconArrowDown.setAlpha(255);
            iconCancelButton.setAlpha(255);
        }
    }

    public static Drawable getNavigationIcon() {
        // Picks one of two fixed drawables by login state, so callers get the same shared object
        // each time for a given state.
        if (AccountApi.isLoggedIn())
            return iconOkButton;
        else
            return iconMenuButton;
    }

    /**
     * Tints with the secondary colour resolved by the last applyThemeColors; before any such call
     * that colour is 0, which gives a fully transparent tint.
     */
    public static ColorFilter createAccentFilter() {
        return createTintFilter(colorSecondaryTint);
    }

    public static void applyThemeColors(BaseActivity activity) {
        // Colours are read from the activity's current theme, so the theme must be set on the
        // activity first, as setDarkMode does.
        Resources.Theme theme = activity.getTheme();
        colorListText = resolveAttrData(R.attr.attr0061, theme);
        colorListBackground = resolveAttrData(R.attr.attr0066, theme);
        colorDivider = resolveAttrData(R.attr.attr005e, theme);
        colorAccent = resolveAttrData(R.attr.attr0065, theme);
        colorHeader = resolveAttrData(R.attr.attr018f, theme);
        colorHunk = resolveAttrData(R.attr.attr0056, theme);
        colorLineNumber = resolveAttrData(R.attr.attr0063, theme);
        colorFilterTint = resolveAttrData(R.attr.attr005f, theme);
        colorSecondaryTint = resolveAttrData(R.attr.attr0068, theme);
        colorSelection = resolveAttrData(R.attr.attr0060, theme);
        // A single filter object is shared by every tinted icon; the arrow, button and transition
        // drawables are left out of this list.
        ColorFilter colorFilter = createTintFilter(colorFilterTint);
        iconSearch.setColorFilter(colorFilter);
        iconReplace.setColorFilter(colorFilter);
        iconUndo.setColorFilter(colorFilter);
        iconRedo.setColorFilter(colorFilter);
        iconShare.setColorFilter(colorFilter);
        iconCopy.setColorFilter(colorFilter);
        iconPaste.setColorFilter(colorFilter);
        iconSave.setColorFilter(colorFilter);
        iconOpen.setColorFilter(colorFilter);
        iconFolder.setColorFilter(colorFilter);
        iconFile.setColorFilter(colorFilter);
        iconSettings.setColorFilter(colorFilter);
        iconHelp.setColorFilter(colorFilter);
        iconInfo.setColorFilter(colorFilter);
        iconWarning.setColorFilter(colorFilter);
        iconError.setColorFilter(colorFilter);
        iconDelete.setColorFilter(colorFilter);
        iconAdd.setColorFilter(colorFilter);
        iconRemove.setColorFilter(colorFilter);
        iconPlay.setColorFilter(colorFilter);
        iconPause.setColorFilter(colorFilter);
        iconStop.setColorFilter(colorFilter);
        iconNext.setColorFilter(colorFilter);
        iconPrevious.setColorFilter(colorFilter);
        iconZoomIn.setColorFilter(colorFilter);
        iconZoomOut.setColorFilter(colorFilter);
        iconRotate.setColorFilter(colorFilter);
        iconFlip.setColorFilter(colorFilter);
        iconLink.setColorFilter(colorFilter);
        iconStar.setColorFilter(colorFilter);
        iconFilter.setColorFilter(colorFilter);
        iconSort.setColorFilter(colorFilter);
        // Only a Main activity has the toolbar to tint; other activities, and a Main whose toolbar
        // view is null, skip it.
        Main main = activity instanceof Main ? (Main) activity : null;
        // iconArrowUp's alpha follows the mode here and not in updateIconAlphas, using the same
        // 210 and 255 values as there.
        if (darkMode) {
            iconArrowUp.setAlpha(210);
            if (main != null && main.toolbarView != null) {
                main.toolbarView.applyTint(-1710619);
            }
        } else {
            iconArrowUp.setAlpha(255);
            if (main != null && main.toolbarView != null) {
                main.toolbarView.applyTint(-1);
            }
        }
    }

    public static void setDarkMode(BaseActivity activity, boolean dark) {
        // An unchanged mode returns before anything is saved, counted or announced to listeners.
        if (darkMode == dark) {
            return;
        }
        darkMode = dark;
        // The old colours are copied before applyThemeColors overwrites them below.
        prevColorListText = colorListText;
        prevColorListBackground = colorListBackground;
        prevColorDivider = colorDivider;
        prevColorAccent = colorAccent;
        prevColorHeader = colorHeader;
        prevColorHunk = colorHunk;
        prevColorLineNumber = colorLineNumber;
        prevColorSelection = colorSelection;
        // apply() writes the preference asynchronously; the in-memory flag has already been
        // updated.
        App.preferences.edit()
                .putBoolean("theme_dark", darkMode).apply();
        themeChangeCount++;
        themeResId = darkMode ? R.style.style000b : R.style.style0007;
        // The new theme must be set on the activity before the colours are resolved from it.
        activity.setTheme(themeResId);
        applyThemeColors(activity);
        AppConfig.initIconDrawables();
        // Listeners run last, so they see colours and icons that already match the new mode.
        for (Runnable listener : themeListeners) {
            listener.run();
        }
        // drop the cached value so it is rebuilt for the new theme
        try {
            // Reflection reaches the field named o on the ThemeCache instance. Any failure, such
            // as a missing field, is logged and the switch still completes.
            Field idField = ThemeCache.class.getDeclaredField("o");
            idField.setAccessible(true);
            idField.set(ThemeCache.getInstance(), null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * A listener stays registered until clearThemeListeners empties the whole list; there is no
     * way to remove a single one.
     */
    public static void addThemeListener(Runnable listener) {
        themeListeners.add(listener);
    }

    /** Icons of the resource-table editor's menu. */
    public static final Drawable iconReload = App.instance.loadDrawable(R.drawable.draw008a);
    /**
     * Like the icons above, these load when the class initializes, after the static block, since
     * static initializers run in source order.
     */
    public static final Drawable iconExit = App.instance.loadDrawable(R.drawable.draw0083);
    public static final Drawable iconStringPool = App.instance.loadDrawable(R.drawable.draw0090);
    public static final Drawable iconType = App.instance.loadDrawable(R.drawable.draw00a5);
    /** The file menu's select-all and compare icons. */
    public static final Drawable iconSelectAll = App.instance.loadDrawable(R.drawable.draw0067);
    public static final Drawable iconCompare = App.instance.loadDrawable(R.drawable.draw0069);
}
