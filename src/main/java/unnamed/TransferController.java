package unnamed;

/**
 * The cancel switch of a running transfer, set from the progress dialog and read by the worker.
 */
public final class TransferController {

    public volatile boolean cancelled;
}
