package unnamed;

import java.util.HashMap;

/**
 * The callbacks a script block may call, by name. The blocks are hidden and are not run here.
 */
public class DataSource {

    final HashMap<String, FileCallback> callbacks = new HashMap<>();

    public final void add(String name, FileCallback callback) {
        callbacks.put(name, callback);
    }
}
