package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A shared slot for one icon. Lists keep the holder, so a reload after a theme switch reaches
 * every user of it.
 */
public final class IconHolder {

    public Drawable drawable;
}
