/*
 * Holds the paint, metrics, icons and colours used to draw the hex editor, and sizes the
 * monospaced text so one whole row fits the view width. The constructor loads the font into a
 * static field only while it is still null, scales paddings by screen density, and picks a dark or
 * light colour set from ThemeManager. fitTextSize must run before the metrics are used. resizeTo
 * repeats it only when the width, the document's address digits or its bytes per row have changed.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import bin.mt.hex.HexEditView;
import bin.mt.mtza.R;

public final class HexTextStyle {
    /**
     * Shared by all instances, so the font asset is read only while this is still null.
     */
    public static Typeface typeface = null;

    private final HexDocument document;
    public Paint paint;

    /**
     * Row layout from the last fit, compared in resizeTo to detect a change.
     */
    private int lastAddressDigits;
    private int lastBytesPerRow;

    public int width;
    float textWidth;
    public float charWidth;
    public int charHeight;
    public int baseline;
    public float underlineWidth;
    public int underlineOffset;
    public float paddingLeft;
    public float paddingTop;
    public float minWidth;
    public float density;

    public final Drawable iconLeft;
    public final Drawable iconRight;
    public final Drawable iconCenter;

    public int colorTint;
    public int colorTintFaded;
    public int colorEdit;
    public int colorHighlight;
    public int colorHeader;
    public int colorFg;
    public int colorError;
    public int colorCursor;
    public int colorText;
    public int colorBackground;
    public int colorLineAlt;
    public int colorSelection;
    public int colorAlt;
    public int colorAccent;

    public HexTextStyle(HexEditView view, HexDocument settings) {
        document = settings;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (typeface == null) {
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), "Mono.ttf");
        }

        paint.setTypeface(typeface);
        paint.setStrokeWidth(1f);

        density = view.getContext().getResources().getDisplayMetrics().density;
        
        // These ARGB values have partial alpha, so they blend with whatever is drawn beneath them.
        colorHighlight = 0xDD777777;
        colorAlt = 0x39777777;
        // Paddings and minimum width are in dp, e.g. 8 dp is 16 px at density 2.
        paddingLeft = 8 * density;
        minWidth = 48 * density;
        colorAccent = 0x77666666;
        paddingTop = 4 * density;

        final Resources res = view.getResources();

        iconLeft = res.getDrawable(R.drawable.draw004d);
        iconRight = res.getDrawable(R.drawable.draw0051);
        iconCenter = res.getDrawable(R.drawable.draw004f);

        // The side icons are drawn at alpha 210 of 255; the centre icon keeps full alpha.
        iconLeft.setAlpha(210);
        iconRight.setAlpha(210);

        int hunkColor = ThemeManager.colorHunk;

        // SRC_IN recolours each icon's opaque pixels with the theme colour while keeping its
        // shape.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(hunkColor, PorterDuff.Mode.SRC_IN);

        iconLeft.setColorFilter(filter);
        iconRight.setColorFilter(filter);
        iconCenter.setColorFilter(filter);

        colorTint = hunkColor;
        // The mask caps alpha at 0x60 and keeps the RGB, e.g. an opaque 0xFF alpha becomes 0x60,
        // about 38 percent.
        colorTintFaded = hunkColor & 0x60FFFFFF;

        if (ThemeManager.darkMode) {
            colorText = 0xFFA9B7C6;
            colorFg = 0xFFF0A000;
            colorBackground = 0xFF2B2B2B;
            colorLineAlt = colorBackground;
            colorCursor = 0xFF888888;
            // Selection (blue) and edits (brown) stand out from the background; digits stay readable.
            colorSelection = 0xFF214283;
            colorHeader = 0xFF777777;
            colorEdit = 0xFF666666;
            colorError = 0xFF6B3A2A;
        }
        else {
            colorText = 0xFF000000;
            colorFg = 0xFFDD6600;
            colorBackground = 0xFFFFFFFF;
            colorLineAlt = 0xFFECF3FF;
            colorCursor = 0xFFB0B0B0;
            colorSelection = 0xFFB3D4FC;
            colorHeader = 0xFFA0A0A0;
            colorEdit = colorCursor;
            colorError = 0xFFFFFAE3;
        }
    }

    public final void fitTextSize(int width) {
        this.width = width;
        lastAddressDigits = document.addressDigits;
        lastBytesPerRow = document.bytesPerRow;

        float allowedSize = width - paddingLeft * 1.5f;

        // Line width in character cells: address digits, a gap, three cells per byte for two hex
        // digits and a space, a gap, half a cell, another gap, and one cell per byte for the text
        // column; 8 address digits and 16 bytes per row give 8+1+48+1+0.5+1+16 = 75.5.
        float cellsPerLine = lastAddressDigits + 1 + (lastBytesPerRow * 3) + 1 + 0.5f + 1 + lastBytesPerRow;

        // First guess from the full width, e.g. 1080 px over 75.5 cells starts near 14.3; the
        // loops below settle it against the padded width.
        float textSize = width / cellsPerLine;

        paint.setTextSize(textSize);
        charWidth = paint.measureText("0");

        // Adjust the text size in 1% steps until a full line just fits the allowed width.
        if (charWidth * cellsPerLine > allowedSize) {
            do {
                textSize /= 1.01f;
                paint.setTextSize(textSize);
                charWidth = paint.measureText("0");
            } while (charWidth * cellsPerLine > allowedSize);
        } else {
            // Growing stops at the first step that would reach the allowed width, and the last
            // size that fit is restored.
            while (true) {
                float theoreticalNewTextSize = textSize * 1.01f;
                paint.setTextSize(theoreticalNewTextSize);
                charWidth = paint.measureText("0");

                if (charWidth * cellsPerLine < allowedSize) {
                    textSize = theoreticalNewTextSize;
                } else {
                    paint.setTextSize(textSize);
                    charWidth = paint.measureText("0");
                    break;
                }
            }
        }

        textWidth = charWidth * cellsPerLine;

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height is the ascent-to-descent span plus one pixel; ascent is negative, so -ascent
        // is the distance from the top of a line to its baseline.
        charHeight = (int) (fm.descent - fm.ascent) + 1;

        baseline = Math.round(-fm.ascent);

        // Underline thickness and offset scale with the character width.
        underlineWidth = charWidth * 0.22f;
        underlineOffset = Math.round(charWidth * 0.27f);
    }

    /**
     * Refits at the stored width, so a change in address digits or bytes per row takes effect
     * without a new width.
     */
    final void resize() {
        resizeTo(width);
    }

    /**
     * Refits only when the width, address digits or bytes per row changed since the last fit. A
     * width of 0 or less is ignored.
     */
    public final void resizeTo(int width) {
        if (this.width != width || lastAddressDigits != document.addressDigits || lastBytesPerRow != document.bytesPerRow) {
            if (width > 0) {
                fitTextSize(width);
            }
        }
    }
}
