package unnamed;

import java.util.Arrays;

import bin.mt.hex.HexEditView;

/**
 * The bytes a HexEditView edits, with the cursor, the selection [selectionStart, selectionEnd),
 * the bytes changed since the last save, the layout of the rows and the pages of drawn text. The
 * byte clipboard is shared by all editors.
 */
public final class HexDocument {
    public static byte[] clipboard;

    private final HexEditView view;
    public byte[] content = new byte[0];
    public int size;
    public int bytesPerRow = 16;
    public int addressDigits = 8;
    public int cursorOffset;
    public int selectionStart;
    public int selectionEnd;
    public boolean[] dirtyFlags = new boolean[0];
    public HexPageSet currentPages;
    public HexPageSet cachedPages;

    public HexDocument(HexEditView view) {
        this.view = view;
        resetPages();
    }

    public static boolean hasClipboard() {
        return clipboard != null && clipboard.length > 0;
    }

    /** Takes the first size bytes of data as the document; nothing is edited yet. */
    public void load(byte[] data, int size) {
        content = data;
        this.size = size;
        dirtyFlags = new boolean[data.length];
        updateAddressDigits();
        setCursor(0);
        resetPages();
    }

    /** Moves the cursor to pos (0 to size) and clears the selection. */
    public void setCursor(int pos) {
        cursorOffset = Math.max(0, Math.min(pos, size));
        selectionStart = selectionEnd = cursorOffset;
    }

    /** Selects the bytes from anchor to pos, both included, and puts the cursor on pos. */
    public void select(int anchor, int pos) {
        anchor = Math.max(0, Math.min(anchor, size));
        pos = Math.max(0, Math.min(pos, size));
        selectionStart = Math.min(anchor, pos);
        selectionEnd = Math.min(Math.max(anchor, pos) + 1, size);
        cursorOffset = pos;
    }

    public boolean hasSelection() {
        return selectionEnd > selectionStart;
    }

    public byte[] getSelectedBytes() {
        return Arrays.copyOfRange(content, selectionStart, selectionEnd);
    }

    /**
     * Puts data (null deletes) in place of the selection, or inserts it at the cursor when nothing
     * is selected. The cursor ends after the new bytes, which count as edited.
     */
    public void replaceSelection(byte[] data) {
        int start = selectionStart;
        int end = selectionEnd;
        int count = data == null ? 0 : data.length;
        int newSize = size - (end - start) + count;
        ensureCapacity(newSize);
        System.arraycopy(content, end, content, start + count, size - end);
        System.arraycopy(dirtyFlags, end, dirtyFlags, start + count, size - end);
        if (count > 0) {
            System.arraycopy(data, 0, content, start, count);
            Arrays.fill(dirtyFlags, start, start + count, true);
        }
        size = newSize;
        setCursor(start + count);
        edited();
    }

    /** Writes data over the bytes at offset, and past the end when it reaches beyond it. */
    public void write(int offset, byte[] data) {
        int end = offset + data.length;
        ensureCapacity(end);
        System.arraycopy(data, 0, content, offset, data.length);
        Arrays.fill(dirtyFlags, offset, end, true);
        size = Math.max(size, end);
        edited();
    }

    /** The page that holds row, made when neither page set has it. */
    public HexPage page(int row) {
        int index = row / HexPage.ROWS;
        HexPage page = currentPages.find(index);
        if (page == null) {
            page = cachedPages.find(index);
            HexPageSet other = cachedPages;
            cachedPages = currentPages;
            if (page != null) {
                currentPages = other;
            } else {
                currentPages = new HexPageSet(index, HexPageSet.PAGES, bytesPerRow);
                page = currentPages.pages[0];
            }
        }
        return page;
    }

    private void ensureCapacity(int capacity) {
        if (capacity > content.length) {
            int length = Math.max(capacity, content.length + content.length / 2);
            content = Arrays.copyOf(content, length);
            dirtyFlags = Arrays.copyOf(dirtyFlags, length);
        }
    }

    private void updateAddressDigits() {
        addressDigits = Math.max(8, Integer.toHexString(size).length());
    }

    private void resetPages() {
        currentPages = new HexPageSet(0, 0, bytesPerRow);
        cachedPages = new HexPageSet(0, 0, bytesPerRow);
    }

    private void edited() {
        updateAddressDigits();
        resetPages();
        view.onEdited();
    }
}
