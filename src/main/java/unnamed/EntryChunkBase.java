package unnamed;

/**
 * The place of a read-only entry: its type chunk and index; parent holds a bag's parent reference.
 */
public abstract class EntryChunkBase extends ResourceEntry {

    private final TypeChunk typeChunk;
    private final int index;
    public int parent;

    protected EntryChunkBase(TypeChunk typeChunk, int index) {
        this.typeChunk = typeChunk;
        this.index = index;
    }

    public TypeChunkBase getTypeChunk() {
        return typeChunk;
    }

    public int getEntryIndex() {
        return index;
    }
}
