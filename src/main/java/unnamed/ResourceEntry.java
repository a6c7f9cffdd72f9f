package unnamed;

/**
 * A read-only entry of a type chunk: a simple value, or (complex) a bag of values.
 */
public abstract class ResourceEntry {

    public abstract String getKeyName();

    public abstract boolean isSparse();

    public abstract ResourceValue getValue(int index);

    public abstract int getValueCount();

    public abstract boolean isComplex();

    public abstract ResourceValue getFirstValue();
}
