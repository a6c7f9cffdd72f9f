package unnamed;

/**
 * One hit of the string search: the entry and its value that holds the text.
 */
public final class SearchResult {

    public final ResourceNode node;
    public final EntryValue value;

    public SearchResult(ResourceNode node, EntryValue value) {
        this.node = node;
        this.value = value;
    }
}
