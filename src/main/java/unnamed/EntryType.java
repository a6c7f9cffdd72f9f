package unnamed;

/**
 * What a listed file-system entry is: a file or folder, either of them reached through a
 * symbolic link, or the ".." row.
 */
public enum EntryType {
    FILE, FOLDER, FILE_LINK, FOLDER_LINK, PARENT
}
