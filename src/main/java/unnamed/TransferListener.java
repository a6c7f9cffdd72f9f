package unnamed;

/**
 * Told of the bytes a copy has written so far; returning false stops the copy.
 */
public interface TransferListener {

    boolean onProgress(long copied);
}
