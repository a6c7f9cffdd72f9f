package unnamed;

/**
 * Whether a translation run may go on; a cancel clears it.
 */
final class TranslateState {

    static volatile boolean running;
}
