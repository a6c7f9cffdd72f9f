package unnamed;

import java.util.Arrays;

/**
 * The drawn text of a block of rows, kept between draws. rowFlags marks rows whose text must be
 * rebuilt, cellFlags the bytes whose edited state must be read again from the document.
 */
public final class HexPage {
    public static final int ROWS = 64;

    public final int firstRow;
    public final boolean[] rowFlags;
    public final boolean[] cellFlags;
    final String[] hexText;
    final String[] charText;
    final boolean[] edited;

    HexPage(int firstRow, int bytesPerRow) {
        this.firstRow = firstRow;
        rowFlags = new boolean[ROWS];
        cellFlags = new boolean[ROWS * bytesPerRow];
        hexText = new String[ROWS];
        charText = new String[ROWS];
        edited = new boolean[ROWS * bytesPerRow];
        Arrays.fill(rowFlags, true);
        Arrays.fill(cellFlags, true);
    }

    /** Brings the text and the edited flags of a row of this page up to date. */
    public void prepareRow(HexDocument doc, int row) {
        int r = row - firstRow;
        int bpr = doc.bytesPerRow;
        int start = row * bpr;
        if (rowFlags[r]) {
            StringBuilder hex = new StringBuilder(bpr * 3);
            StringBuilder chars = new StringBuilder(bpr);
            for (int i = start; i < Math.min(start + bpr, doc.size); i++) {
                int b = doc.content[i] & 0xFF;
                hex.append(String.format("%02X ", b));
                chars.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
            }
            hexText[r] = hex.toString();
            charText[r] = chars.toString();
            rowFlags[r] = false;
        }
        for (int c = 0; c < bpr; c++) {
            int cell = r * bpr + c;
            if (cellFlags[cell]) {
                int offset = start + c;
                edited[cell] = offset < doc.size && doc.dirtyFlags[offset];
                cellFlags[cell] = false;
            }
        }
    }

    public String hexText(int row) {
        return hexText[row - firstRow];
    }

    public String charText(int row) {
        return charText[row - firstRow];
    }

    /** Whether the byte in column of row was changed since the last save. */
    public boolean isEdited(int row, int column) {
        return edited[(row - firstRow) * (edited.length / ROWS) + column];
    }
}
