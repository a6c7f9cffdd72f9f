package unnamed;

/**
 * A read-only package of a resource table: id, name, types, key names and library entries.
 */
public abstract class PackageChunkBase {

    public final ResourceTableBase table;
    public int id;
    public String name;

    protected PackageChunkBase(ResourceTableBase table) {
        this.table = table;
    }

    public abstract StringPoolBase getTypeStrings();

    public abstract StringPoolBase getKeyStrings();

    public abstract int getTypeCount();

    public abstract ResourceTypeBase getType(int index);

    public abstract int getKeySpecCount();

    public abstract ResourceKeySpec getKeySpec(int index);

    /**
     * The name of an entry, by its index in the key string pool.
     */
    public String getKeyString(int index) {
        return getKeyStrings().getString(index);
    }
}
