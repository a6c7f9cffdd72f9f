package unnamed;

/**
 * The kind of one diff row or diff entry: unchanged, added on the right, or deleted from the left.
 */
public enum DiffLineType {
    EQU, ADD, DEL
}
