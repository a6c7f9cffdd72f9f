package unnamed;

/**
 * Receives the outcome of an asynchronous load on the UI thread.
 */
interface AsyncCallback<T> {

    void onSuccess(T result);

    void onError(Exception e);
}
