package unnamed;

/**
 * A read-only typed value (Res_value): index is the bag key, -1 for a simple value.
 */
public abstract class ResourceValue {

    public int index;
    public byte type;
    public int data;
}
