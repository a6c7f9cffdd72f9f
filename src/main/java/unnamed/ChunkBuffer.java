package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A growable buffer a whole resource table is written into before it goes to its file.
 */
public final class ChunkBuffer extends ByteArrayOutputStream {
}
