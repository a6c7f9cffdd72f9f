package unnamed;

/**
 * What a row of an archive pane is: the ".." row, a file, a folder stored in the archive, or a
 * folder only known from the paths below it (its size is unknown).
 */
public enum EntryKind {
    PARENT, FILE, FOLDER, UNKNOWN
}
