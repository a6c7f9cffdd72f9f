package unnamed;

import com.reandroid.arsc.chunk.TypeBlock;
import com.reandroid.arsc.value.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of one resource type for one configuration (string-en-rUS, ...): its entries.
 */
public final class ResourceTable {

    final TypeBlock block;
    private final ResourceType type;
    private final ArrayList<ResourceNode> nodes = new ArrayList<>();

    ResourceTable(ResourceType type, TypeBlock block) {
        this.type = type;
        this.block = block;
        loadNodes();
    }

    final void loadNodes() {
        nodes.clear();
        for (Entry entry : block) {
            if (entry != null && !entry.isNull()) {
                nodes.add(new ResourceNode(this, entry));
            }
        }
    }

    public ResourceType getType() {
        return type;
    }

    /**
     * The type name with the qualifiers, as a values folder is named: "string-en-rUS".
     */
    public String getName() {
        return type.getName() + block.getQualifiers();
    }

    public List<ResourceNode> getNodes() {
        return nodes;
    }

    /**
     * The configuration's qualifiers, "-en-rUS", or "" for the default one.
     */
    public String getValue() {
        return block.getQualifiers();
    }

    /**
     * Moves the table to another configuration; one the type already has is refused.
     */
    public void setValue(String qualifiers) {
        String old = block.getQualifiers();
        com.reandroid.arsc.value.ResConfig config = ResourceType.parseQualifiers(qualifiers);
        if (!config.isEqualQualifiers(old) && type.pair.getTypeBlock(config) != null) {
            throw new IllegalArgumentException("Configuration exists: " + config.getQualifiers());
        }
        block.getResConfig().copyFrom(config);
    }

    /**
     * Adds an entry with the given name and a simple value, or returns null when the table has
     * one of that name already.
     */
    public ResourceNode addNode(String name, boolean complex) {
        if (block.getEntry(name) != null && !block.getEntry(name).isNull()) {
            return null;
        }
        Entry entry = type.getPackage().block.getOrCreate(block.getQualifiers(), type.getName(), name);
        entry.ensureComplex(complex);
        ResourceNode node = new ResourceNode(this, entry);
        nodes.add(node);
        return node;
    }

    public void removeNode(ResourceNode node) {
        node.entry.setNull(true);
        nodes.remove(node);
    }

    /**
     * The entry at index, added with the type's name for it when the table lacks it.
     */
    public ResourceNode getEntry(int index) {
        Entry entry = block.getOrCreateEntry(index);
        for (ResourceNode node : nodes) {
            if (node.entry == entry) {
                return node;
            }
        }
        // An entry gets its name only once it holds a value.
        entry.ensureComplex(false);
        entry.setName(type.entryNames.get(index));
        ResourceNode node = new ResourceNode(this, entry);
        nodes.add(node);
        return node;
    }
}
