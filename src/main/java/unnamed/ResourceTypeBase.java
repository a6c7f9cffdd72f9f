package unnamed;

/**
 * A read-only resource type of a package, with one chunk per configuration.
 */
public abstract class ResourceTypeBase {

    /** The type id, 1 for the package's first type. */
    public abstract byte getId();

    public abstract String getName();

    public abstract int getEntryCount();

    public abstract int getChunkCount();

    public abstract TypeChunkBase getChunk(int index);
}
