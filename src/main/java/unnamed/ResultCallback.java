package unnamed;

/**
 * Receives the result code of an account server request on the UI thread: 0 is success, -1 a
 * network failure, other values are codes of the server. Requests that return data (a key pair,
 * say) pass it in the three-argument form; a callback overrides the form it needs.
 */
public interface ResultCallback {
    void onResult(int result);

    /** Delivers the code with up to two results; by default only the code is handed on. */
    default void onResult(int result, Object first, Object second) {
        onResult(result);
    }
}
