package unnamed;

/**
 * Makes the copier a transfer uses.
 */
public final class CopierFactory {

    private CopierFactory() {
    }

    public static Copier create() {
        return new Copier();
    }
}
