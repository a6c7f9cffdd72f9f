package unnamed;

/**
 * A change that every pane is told of: type 1 rescans the folder at path, 2 rescans when dates
 * changed, 3 when any entry changed, 4 makes the panes follow the source pane. The first pane that
 * rescans sets handled and itself as source, so the next one on the same folder can copy its
 * listing.
 */
public final class FileEvent {

    public final int type;
    public final String path;
    public boolean handled;
    public Object source;

    /** The event that makes the panes showing path rescan it. */
    public static FileEvent of(String path) {
        return new FileEvent(1, path, null);
    }

    public FileEvent(int type, String path, Object source) {
        this.type = type;
        this.path = path;
        this.source = source;
    }
}
