package unnamed;

/**
 * A read-only resource table: its packages and its global string pool.
 */
public abstract class ResourceTableBase {

    public abstract PackageChunkBase getPackage(int index);

    public abstract int getPackageCount();

    public abstract StringPoolBase getGlobalStrings();

    public abstract void close();
}
