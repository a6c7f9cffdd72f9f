package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import bin.mt.mtza.App;

/**
 * Loads icons from the app's resources, either as they are or tinted with one colour.
 */
public final class IconLoader {

    /**
     * The drawable is mutated first, so the tint does not reach other drawables loaded from the
     * same resource. SRC_IN keeps the icon's shape and replaces its colour.
     */
    public static Drawable load(int color, int res) {
        Drawable drawable = App.instance.loadDrawable(res).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static Drawable load(int res) {
        return App.instance.loadDrawable(res);
    }
}
