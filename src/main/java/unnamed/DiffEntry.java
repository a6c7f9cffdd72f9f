package unnamed;

/**
 * One line of the diff the engine computes: what happened to it, and its text (the left file's
 * text for unchanged and deleted lines, the right file's for added ones).
 */
public final class DiffEntry {

    public final DiffLineType operation;
    public final String text;

    public DiffEntry(DiffLineType operation, String text) {
        this.operation = operation;
        this.text = text;
    }
}
