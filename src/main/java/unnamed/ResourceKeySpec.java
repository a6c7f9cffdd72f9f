package unnamed;

/**
 * An entry of a package's library chunk: a shared library's package id and name.
 */
public abstract class ResourceKeySpec {

    public final int id;
    public final String name;

    protected ResourceKeySpec(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
