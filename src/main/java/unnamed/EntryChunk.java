package unnamed;

/**
 * A read-only value of an entry.
 */
public abstract class EntryChunk extends ResourceValue {

    final TypeEntry entry;

    protected EntryChunk(TypeEntry entry) {
        this.entry = entry;
    }
}
