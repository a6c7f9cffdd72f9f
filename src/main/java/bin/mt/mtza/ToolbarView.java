package bin.mt.mtza;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * Main's toolbar; applyTint colours its title, subtitle and navigation icon for the theme.
 */
public class ToolbarView extends Toolbar {

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyTint(int color) {
        setTitleTextColor(color);
        setSubtitleTextColor(color);
        Drawable icon = getNavigationIcon();
        if (icon != null) {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
