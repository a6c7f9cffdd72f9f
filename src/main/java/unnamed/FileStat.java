package unnamed;

/**
 * The owner and group of a file, by id and name.
 */
final class FileStat {
    final int ownerId;
    final String ownerName;
    final int groupId;
    final String groupName;

    FileStat(int ownerId, String ownerName, int groupId, String groupName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.groupId = groupId;
        this.groupName = groupName;
    }
}
