package unnamed;

/**
 * Start and stop switch of a transfer's side work: begin() starts it, and the task clears running
 * when it ends.
 */
abstract class TaskControl {
    volatile boolean running;

    abstract void begin();
}
