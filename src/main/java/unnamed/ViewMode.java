package unnamed;

/**
 * What the resource-table editor's list shows; the ordinals index the saved scroll positions.
 */
public enum ViewMode {
    MAIN, STRING_POOL, PACKAGE, TYPE, CONFIG, ENTRY, SEARCH_STRING, SEARCH_STRING_IN, SEARCH_BY_ID, SEARCH_BY_ID_IN
}
