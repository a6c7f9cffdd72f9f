/*
 * Holds the pages that HexDocument.page swaps between its current and cached sets. find maps an
 * absolute page index to a slot here, or to null when the page lies outside this run.
 */
package unnamed;

/**
 * A run of consecutive HexPages from firstPage on.
 */
public final class HexPageSet {
    static final int PAGES = 2;

    final int firstPage;
    public final HexPage[] pages;

    HexPageSet(int firstPage, int count, int bytesPerRow) {
        this.firstPage = firstPage;
        pages = new HexPage[count];
        for (int i = 0; i < count; i++) {
            // Page slot i starts at row (firstPage+i)*64; for firstPage 3, slot 1 starts at row
            // 256. A count of 0 makes an empty set where find always returns null.
            pages[i] = new HexPage((firstPage + i) * HexPage.ROWS, bytesPerRow);
        }
    }

    HexPage find(int pageIndex) {
        int i = pageIndex - firstPage;
        return i >= 0 && i < pages.length ? pages[i] : null;
    }
}
