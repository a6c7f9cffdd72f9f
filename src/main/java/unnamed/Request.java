package unnamed;

import java.util.ArrayDeque;

/**
 * The values passed between the program and a script block, taken in the order they were given.
 */
public final class Request<T> {

    private final ArrayDeque<T> values = new ArrayDeque<>();

    /**
     * Takes the next value; there is none until one is replied.
     */
    public T getMessage() {
        T value = values.poll();
        if (value == null) {
            throw new IllegalStateException("No message");
        }
        return value;
    }

    public void reply(T value) {
        values.add(value);
    }
}
