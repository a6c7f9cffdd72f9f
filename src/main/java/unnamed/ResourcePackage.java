/*
 * Wraps one package block of a resource table. At construction it builds one ResourceType per
 * spec/type pair that the block lists, in the block's order, so type indexes follow the block.
 * Name and id read and write straight through to the block, and addType appends to the same list
 * that getTypes hands out.
 */
package unnamed;

import com.reandroid.arsc.chunk.PackageBlock;
import com.reandroid.arsc.container.SpecTypePair;

import java.util.ArrayList;
import java.util.List;

/**
 * One package of a resource table: its name and its resource types.
 */
public final class ResourcePackage {

    final PackageBlock block;
    final PackageList list;
    private final ArrayList<ResourceType> types = new ArrayList<>();

    ResourcePackage(PackageList list, PackageBlock block) {
        this.list = list;
        this.block = block;
        // Each wrapper receives this package as owner.
        for (SpecTypePair pair : block.listSpecTypePairs()) {
            types.add(new ResourceType(this, pair));
        }
    }

    public String getName() {
        return block.getName();
    }

    public void setName(String name) {
        block.setName(name);
    }

    public int getId() {
        return block.getId();
    }

    public ResourceType getType(int index) {
        return types.get(index);
    }

    public List<ResourceType> getTypes() {
        return types;
    }

    /**
     * A linear search by exact name; null when no type matches.
     */
    public ResourceType findType(String name) {
        for (ResourceType type : types) {
            if (name.equals(type.getName())) {
                return type;
            }
        }
        return null;
    }

    /**
     * Appends a new wrapper whether or not findType would already find the name.
     */
    public ResourceType addType(String name) {
        ResourceType type = new ResourceType(this, block.getOrCreateSpecTypePair(name));
        types.add(type);
        return type;
    }
}
