package unnamed;

/**
 * One row of a pane's listing: its name and size, and whether it is checked (selected) or marked
 * (highlighted) after a job.
 */
public class ListEntry {

    public String name;
    /** The size in bytes, or -1 when none is shown. */
    public long size = -1;
    public boolean selected;
    public boolean highlighted;

    /** Whether this is the ".." row that leads to the parent folder. */
    public boolean isHeader() {
        return false;
    }

    /** Whether this row is a folder; showMultiple of the properties counts by it. */
    public boolean isDirectory() {
        return false;
    }
}
