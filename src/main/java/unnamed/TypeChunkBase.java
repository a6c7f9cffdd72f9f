package unnamed;

/**
 * A read-only type chunk: the entries of one type for one configuration (header).
 */
public abstract class TypeChunkBase {

    private final ResourceTypeChunk type;
    public TypeHeader header;

    protected TypeChunkBase(ResourceTypeChunk type) {
        this.type = type;
    }

    public ResourceTypeBase getType() {
        return type;
    }

    public PackageChunkBase getPackageChunk() {
        return type.pkg;
    }

    public abstract boolean hasEntry(int index);

    public abstract String getEntryKey(int index);

    public abstract ResourceEntry getEntryAt(int index);
}
