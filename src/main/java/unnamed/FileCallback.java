package unnamed;

/**
 * A callback a script block calls with a request carrying its message.
 */
public interface FileCallback {

    void handle(Request<Response> request);
}
