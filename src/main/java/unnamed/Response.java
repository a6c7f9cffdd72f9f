package unnamed;

/**
 * One value passed to or from a script block: a message type, a text, a flag or files.
 */
public final class Response {

    public Object value;

    public void set(Object value) {
        this.value = value;
    }

    public int getType() {
        return ((Number) value).intValue();
    }

    public String getString() {
        return (String) value;
    }
}
