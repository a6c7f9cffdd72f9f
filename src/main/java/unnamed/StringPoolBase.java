package unnamed;

/**
 * A read-only string pool of a resource table.
 */
public abstract class StringPoolBase {

    public abstract String getString(int index);
}
