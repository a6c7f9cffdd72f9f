package unnamed;

/**
 * A pane's sort record: the key its sort order is kept under (ItemPreferences.items).
 */
public final class SortRecord {
    public final String sortKey;

    SortRecord(String sortKey) {
        this.sortKey = sortKey;
    }
}
