package unnamed;

import java.io.IOException;

/**
 * A packet that cannot be written or read as asked: an entry id out of range, a duplicate or
 * missing entry, or a value too large for its field.
 */
public final class PacketException extends IOException {

    public PacketException(String message) {
        super(message);
    }
}
