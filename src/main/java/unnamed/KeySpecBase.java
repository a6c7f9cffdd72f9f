package unnamed;

/**
 * A library entry as read from a table.
 */
public abstract class KeySpecBase extends ResourceKeySpec {

    protected KeySpecBase(int id, String name) {
        super(id, name);
    }
}
