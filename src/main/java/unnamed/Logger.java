package unnamed;

/**
 * The log a loader's blocks write to.
 */
public final class Logger {
}
