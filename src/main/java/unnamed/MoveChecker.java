package unnamed;

/**
 * A move waiting for its destination: checkMove is asked once the pane shows the destination
 * folder, and starts the move when it is allowed.
 */
public interface MoveChecker {
    boolean checkMove();
}
