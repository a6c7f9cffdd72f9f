/*
 * Keeps three helpers built around the view: a HexDocument with the bytes, cursor and selection, a
 * HexTextStyle with the metrics, colours and paint, and a HexMenuActionHandler that receives the
 * item id chosen in the actions popup. Touch goes to a GestureDetector, and onTouchEvent adds the
 * drag that follows a long press; keys go to onKeyDown. Each of these changes the document's
 * cursor or selection, then invalidates, and onDraw paints only the visible rows from the
 * document's pages. editVersion and savedVersion track unsaved edits; onEdited and onSaved update
 * the title when the view sits in a HexEditor.
 */
package bin.mt.hex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import bin.mt.mtza.R;
import unnamed.HexDocument;
import unnamed.HexMenuActionHandler;
import unnamed.HexPage;
import unnamed.HexTextStyle;
import unnamed.MenuActionListener;

/**
 * Draws the document as rows of offset, hex bytes and text, and edits it: a tap puts the cursor on
 * a byte, a long press and drag selects bytes, the arrow keys move the cursor (with Shift they
 * select), and a tap on the selection or the cursor, the end of a selection drag or the menu key
 * opens the byte actions.
 */
public class HexEditView extends View {
    /**
     * Created in the constructor before style and actions, because both are handed it.
     */
    public final HexDocument document;
    public final HexTextStyle style;
    /**
     * Edit counters: onEdited increments editVersion, isModified is true while it differs from
     * savedVersion, and load sets both to 0.
     */
    public int savedVersion;
    public int editVersion;
    private final MenuActionListener actions;
    private final GestureDetector gestures;
    /**
     * True from a long press until the finger lifts; only then does a move extend the selection.
     */
    private boolean selecting;
    /**
     * The fixed end of a selection, or -1 for none; with no selection it also decides whether the
     * centre handle is drawn.
     */
    private int anchor = -1;

    public HexEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        document = new HexDocument(this);
        style = new HexTextStyle(this, document);
        actions = new HexMenuActionHandler(this);
        gestures = new GestureDetector(context, new GestureListener());
        // Two quick taps are two cursor moves, not a double tap.
        gestures.setOnDoubleTapListener(null);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Shows the first size bytes of data from the top; nothing is edited yet. */
    public void load(byte[] data, int size) {
        document.load(data, size);
        // Zeroing both counters makes freshly loaded bytes count as unmodified.
        savedVersion = editVersion = 0;
        anchor = -1;
        style.resizeTo(getWidth());
        setScrollY(0);
        invalidate();
    }

    /** Scrolls the least needed to show the row of offset. */
    public void scrollTo(int offset) {
        // The row's top is paddingTop plus row times charHeight; for example, with 16 bytes per
        // row, charHeight 20 and paddingTop 10, offset 40 is row 2 with its top at 50. The view
        // scrolls up to a row above it, scrolls down until a row below it touches the bottom edge,
        // and otherwise keeps its scroll.
        int top = (int) style.paddingTop + offset / document.bytesPerRow * style.charHeight;
        int y = getScrollY();
        if (top < y) {
            y = top;
        } else if (top + style.charHeight > y + getHeight()) {
            y = top + style.charHeight - getHeight();
        }
        setScrollY(clampScroll(y));
        invalidate();
    }

    /** Called by the document after each edit. */
    public void onEdited() {
        editVersion++;
        updateTitle();
    }

    /** Called after the document was saved. */
    public void onSaved() {
        updateTitle();
    }

    public boolean isModified() {
        return editVersion != savedVersion;
    }

    private void updateTitle() {
        // Only a HexEditor host gets the title refresh; in any other context the counters still
        // change.
        if (getContext() instanceof HexEditor) {
            ((HexEditor) getContext()).updateTitle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width is skipped, so the text size is fitted only once the view has been laid
        // out.
        if (w > 0) {
            style.fitTextSize(w);
        }
    }

    private int rowCount() {
        // One more row than the full rows, so the end position (offset size) always has a row for
        // the cursor; 32 bytes at 16 per row give 3 rows, and an empty document gives 1.
        return document.size / document.bytesPerRow + 1;
    }

    private int clampScroll(int y) {
        // Maximum scroll is the content height (both paddings plus all rows) minus the view
        // height; when the content is shorter than the view, that is negative and the result is 0.
        int max = (int) (style.paddingTop * 2) + rowCount() * style.charHeight - getHeight();
        return Math.max(0, Math.min(y, max));
    }

    private float hexX(int column) {
        // Each byte takes three character cells (two digits and a space) after the address digits
        // and one gap cell; with 8 address digits, column 2 starts 15 cells in.
        return style.paddingLeft + (document.addressDigits + 1 + column * 3) * style.charWidth;
    }

    private float charX(int column) {
        // The text column starts after the hex area plus a gap of one and a half cells, with one
        // cell per byte.
        return style.paddingLeft + (document.addressDigits + 1 + document.bytesPerRow * 3 + 1.5f + column) * style.charWidth;
    }

    /** The offset of the byte drawn at view position x, y (0 to size). */
    private int offsetAt(float x, float y) {
        // A tap from one cell before the text column onward picks the byte by its text cell, and
        // anything further left picks it by its three-cell hex slot. For example, with hexX(0) at
        // 90 and charWidth 10, x 125 gives (35 / 30) = column 1. The column is clamped to the row,
        // and the result is capped at size, so a tap past the data gives the end position.
        int bpr = document.bytesPerRow;
        int row = (int) Math.max(0, (y + getScrollY() - style.paddingTop) / style.charHeight);
        float start = charX(0) - style.charWidth;
        int column = x >= start ? (int) ((x - charX(0)) / style.charWidth) : (int) ((x - hexX(0)) / (3 * style.charWidth));
        column = Math.max(0, Math.min(column, bpr - 1));
        return Math.min(row * bpr + column, document.size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        HexTextStyle s = style;
        HexDocument doc = document;
        canvas.drawColor(s.colorBackground);
        // charHeight is 0 until a text size has been fitted; returning here keeps the row maths
        // below from dividing by zero.
        if (s.charHeight == 0) {
            return;
        }
        Paint paint = s.paint;
        int bpr = doc.bytesPerRow;
        // Only the rows between the scroll position and the bottom edge are drawn, capped at the
        // last row.
        int first = Math.max(0, (int) ((getScrollY() - s.paddingTop) / s.charHeight));
        int last = Math.min(rowCount() - 1, (int) ((getScrollY() + getHeight() - s.paddingTop) / s.charHeight));
        // With 8 address digits this is "%08X", so row 3 at 16 bytes per row is labelled 00000030.
        String addressFormat = "%0" + doc.addressDigits + "X";
        for (int row = first; row <= last; row++) {
            int top = (int) s.paddingTop + row * s.charHeight;
            int y = top + s.baseline;
            HexPage page = doc.page(row);
            // The page is prepared for the row before isEdited, hexText and charText read it.
            page.prepareRow(doc, row);
            for (int c = 0; c < bpr; c++) {
                int offset = row * bpr + c;
                // The last row may hold fewer than bytesPerRow bytes.
                if (offset >= doc.size) {
                    break;
                }
                // The selection is half-open: selectionEnd is the first byte not selected.
                boolean selected = offset >= doc.selectionStart && offset < doc.selectionEnd;
                boolean edited = page.isEdited(row, c);
                if (selected || edited) {
                    // A byte that is both selected and edited gets the selection colour.
                    paint.setColor(selected ? s.colorSelection : s.colorError);
                    canvas.drawRect(hexX(c), top, hexX(c) + 2 * s.charWidth, top + s.charHeight, paint);
                    canvas.drawRect(charX(c), top, charX(c + 1), top + s.charHeight, paint);
                }
            }
            paint.setColor(s.colorHeader);
            canvas.drawText(String.format(addressFormat, row * bpr), s.paddingLeft, y, paint);
            paint.setColor(s.colorText);
            canvas.drawText(page.hexText(row), hexX(0), y, paint);
            canvas.drawText(page.charText(row), charX(0), y, paint);
        }
        // Drawn after all rows so that the underline and handles lie on top of the backgrounds.
        drawCursor(canvas, paint);
    }

    private void drawCursor(Canvas canvas, Paint paint) {
        HexTextStyle s = style;
        int bpr = document.bytesPerRow;
        int row = document.cursorOffset / bpr;
        int column = document.cursorOffset % bpr;
        // The underline sits at the bottom of the cursor's row, raised by underlineOffset.
        float bottom = s.paddingTop + (row + 1) * s.charHeight;
        paint.setColor(s.colorFg);
        canvas.drawRect(hexX(column), bottom - s.underlineOffset - s.underlineWidth,
                hexX(column) + 2 * s.charWidth, bottom - s.underlineOffset, paint);
        canvas.drawRect(charX(column), bottom - s.underlineOffset - s.underlineWidth,
                charX(column + 1), bottom - s.underlineOffset, paint);
        // A selection gets handles on its first and last byte; without one, the centre handle
        // shows only while an anchor is set, for example right after a long press, which selects
        // anchor to anchor.
        if (document.hasSelection()) {
            drawHandle(canvas, s.iconLeft, document.selectionStart, true);
            drawHandle(canvas, s.iconRight, document.selectionEnd - 1, false);
        } else if (anchor >= 0) {
            drawHandle(canvas, s.iconCenter, document.cursorOffset, true);
        }
    }

    private void drawHandle(Canvas canvas, Drawable icon, int offset, boolean left) {
        int bpr = document.bytesPerRow;
        // Handles are half of style.minWidth across, centred on the left edge of a byte's hex cell
        // (or its right edge for the end handle), and hang below the byte's row.
        int size = (int) style.minWidth / 2;
        int x = (int) (left ? hexX(offset % bpr) : hexX(offset % bpr) + 2 * style.charWidth);
        int y = (int) style.paddingTop + (offset / bpr + 1) * style.charHeight;
        icon.setBounds(x - size / 2, y, x + size / 2, y + size);
        icon.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first; returning true keeps the rest of the gesture
        // coming to this view.
        gestures.onTouchEvent(event);
        // After a long press the detector reports no more scrolls, so the drag is followed here.
        if (event.getAction() == MotionEvent.ACTION_MOVE && selecting) {
            document.select(anchor, offsetAt(event.getX(), event.getY()));
            invalidate();
        }
        // Lifting the finger ends a long-press drag and opens the actions for the new selection.
        if (event.getAction() == MotionEvent.ACTION_UP && selecting) {
            selecting = false;
            showActions();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int bpr = document.bytesPerRow;
        int delta;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: delta = -1; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: delta = 1; break;
            case KeyEvent.KEYCODE_DPAD_UP: delta = -bpr; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: delta = bpr; break;
            case KeyEvent.KEYCODE_MENU: showActions(); return true;
            default: return super.onKeyDown(keyCode, event);
        }
        // The target is clamped to 0 through size, so the cursor can rest just past the last byte;
        // for example, Up from offset 5 at 16 per row gives -11, which becomes 0.
        int pos = Math.max(0, Math.min(document.cursorOffset + delta, document.size));
        if (event.isShiftPressed()) {
            // A new anchor is taken at the cursor only when there is none or nothing is selected,
            // so repeated Shift presses keep the same fixed end.
            if (anchor < 0 || !document.hasSelection()) {
                anchor = document.cursorOffset;
            }
            document.select(anchor, pos);
        } else {
            // A move without Shift drops the anchor, so the next Shift move starts a fresh
            // selection.
            anchor = -1;
            document.setCursor(pos);
        }
        scrollTo(pos);
        return true;
    }

    /** The byte actions (copy, paste, delete, copy as, value) as a popup at the view. */
    public PopupMenu showActions() {
        // The items depend on the state: copy and two more items appear only with a selection,
        // paste only when HexDocument.hasClipboard is true, and the last item always appears. Each
        // item's id is its string resource id, which actions.onAction receives.
        PopupMenu popup = new PopupMenu(getContext(), this);
        Menu menu = popup.getMenu();
        boolean selection = document.hasSelection();
        if (selection) {
            menu.add(0, android.R.string.copy, 0, android.R.string.copy);
        }
        if (HexDocument.hasClipboard()) {
            menu.add(0, android.R.string.paste, 0, android.R.string.paste);
        }
        if (selection) {
            menu.add(0, R.string.str0184, 0, R.string.str0184);
            menu.add(0, R.string.str0181, 0, R.string.str0181);
        }
        menu.add(0, R.string.str019f, 0, R.string.str019f);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                actions.onAction(item.getItemId());
                return true;
            }
        });
        popup.show();
        return popup;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture; otherwise the detector would report no taps,
            // scrolls or long presses for it.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int offset = offsetAt(e.getX(), e.getY());
            // A tap on the cursor when nothing is selected, or inside the selection, opens the
            // actions; anywhere else it moves the cursor and drops the anchor.
            boolean onCursor = !document.hasSelection() && offset == document.cursorOffset;
            if (onCursor || offset >= document.selectionStart && offset < document.selectionEnd) {
                showActions();
            } else {
                anchor = -1;
                document.setCursor(offset);
                invalidate();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The pressed byte becomes the anchor with an empty selection, and moves in
            // onTouchEvent then stretch the selection from it.
            anchor = offsetAt(e.getX(), e.getY());
            selecting = true;
            document.select(anchor, anchor);
            invalidate();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // dy is the distance since the last scroll event, positive when the finger moves up,
            // and the new position is clamped to the content.
            setScrollY(clampScroll(getScrollY() + (int) dy));
            return true;
        }
    }
}
