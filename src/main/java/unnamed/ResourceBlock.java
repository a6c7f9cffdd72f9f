package unnamed;

import java.io.IOException;

/**
 * One bytecode block of a loader. The blocks' format is not part of this program, so loading one
 * fails.
 */
final class ResourceBlock {

    private final byte[] code;

    ResourceBlock(ResourceLoader loader, ByteBlockReader stream, int size) throws IOException {
        code = stream.readBytes(size);
    }

    void load(ResourceManager manager, boolean init) throws IOException, InterruptedException {
        throw new UnsupportedOperationException("Script blocks cannot be run (" + code.length + " bytes)");
    }
}
