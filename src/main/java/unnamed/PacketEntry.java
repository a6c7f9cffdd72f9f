package unnamed;

/**
 * One entry of a packet's header: the entry id and the offset of its value in the payload.
 */
final class PacketEntry {

    final int id;
    final int offset;
    final byte type;

    PacketEntry(int id, int offset, byte type) {
        this.id = id;
        this.offset = offset;
        this.type = type;
    }
}
