/*
 * A type read from a spec chunk: its id and entry count as given, and the public entries list that
 * holds its type chunks, one per configuration. Counts and lookups by index read from that list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A type as its spec chunk gives it, holding the type chunks read after it.
 */
public final class ResourceTypeChunk extends ResourceTypeBase {

    final PackageChunk pkg;
    private final byte id;
    private final int entryCount;
    public final List<TypeChunk> entries = new ArrayList<>();

    ResourceTypeChunk(PackageChunk pkg, byte id, int entryCount) {
        this.pkg = pkg;
        this.id = id;
        this.entryCount = entryCount;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public String getName() {
        // Type ids start at 1 while the type string pool starts at 0, so id 1 reads string 0; the
        // 0xff mask reads the byte as unsigned.
        return pkg.getTypeStrings().getString((id & 0xff) - 1);
    }

    @Override
    public int getEntryCount() {
        return entryCount;
    }

    @Override
    public int getChunkCount() {
        return entries.size();
    }

    @Override
    public TypeChunkBase getChunk(int index) {
        return entries.get(index);
    }
}
