package unnamed;

import com.reandroid.arsc.chunk.TypeBlock;
import com.reandroid.arsc.container.SpecTypePair;
import com.reandroid.arsc.value.Entry;
import com.reandroid.arsc.value.ResConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One resource type of a package (string, drawable, style, ...) with one table per configuration.
 */
public final class ResourceType {

    public final List<ResourceTable> tables = new ArrayList<>();
    /**
     * The entry names by index, as the translation data's types set them.
     */
    public final List<String> entryNames = new ArrayList<>();
    final SpecTypePair pair;
    private final ResourcePackage pkg;

    ResourceType(ResourcePackage pkg, SpecTypePair pair) {
        this.pkg = pkg;
        this.pair = pair;
        for (TypeBlock block : pair) {
            tables.add(new ResourceTable(this, block));
        }
        for (int i = 0; i < pair.getHighestEntryCount(); i++) {
            Entry entry = pair.getAnyEntry((short) i);
            entryNames.add(entry == null || entry.getName() == null ? "" : entry.getName());
        }
    }

    public String getName() {
        return pair.getTypeName();
    }

    public ResourcePackage getPackage() {
        return pkg;
    }

    public ResourceTable getTable(int index) {
        return tables.get(index);
    }

    /**
     * Adds an empty table for the qualifiers ("-en-rUS", "" for the default); a configuration the
     * type already has is refused.
     */
    public ResourceTable addTable(String qualifiers) {
        ResConfig config = parseQualifiers(qualifiers);
        if (pair.getTypeBlock(config) != null) {
            throw new IllegalArgumentException("Configuration exists: " + config.getQualifiers());
        }
        TypeBlock block = pair.getOrCreateTypeBlock(config);
        block.setEntryCount(pair.getHighestEntryCount());
        ResourceTable table = new ResourceTable(this, block);
        tables.add(table);
        return table;
    }

    /**
     * Adds a table for the qualifiers holding a copy of every entry of source.
     */
    public ResourceTable copyTable(ResourceTable source, String qualifiers) {
        ResourceTable table = addTable(qualifiers);
        table.block.merge(source.block);
        table.loadNodes();
        return table;
    }

    public void removeTable(ResourceTable table) {
        pair.getTypeBlockArray().remove(table.block);
        tables.remove(table);
    }

    /**
     * Reads qualifiers the way they follow a values folder name; text with any part that names
     * no known qualifier is refused.
     */
    static ResConfig parseQualifiers(String qualifiers) {
        String text = qualifiers.trim();
        if (text.length() > 0 && !text.startsWith("-")) {
            text = "-" + text;
        }
        ResConfig config = new ResConfig();
        String[] unparsed;
        try {
            // The parts it cannot read come back; ResConfig.parse would drop them.
            unparsed = config.parseQualifiers(text);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Invalid qualifiers: " + qualifiers, e);
        }
        if (unparsed != null || config.getUnknownBytes() != null && !isZero(config.getUnknownBytes())) {
            throw new IllegalArgumentException("Invalid qualifiers: " + qualifiers);
        }
        return config;
    }

    private static boolean isZero(byte[] bytes) {
        for (byte b : bytes) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes every table of the type hold at least count entries; a type never shrinks.
     */
    public void setEntryCount(int count) {
        while (entryNames.size() < count) {
            entryNames.add("");
        }
        for (TypeBlock block : pair) {
            block.ensureEntriesCount(count);
        }
    }

    /**
     * Names the entry at index in every table that has it; tables add it later with this name.
     */
    public void setEntryName(int index, String name) {
        entryNames.set(index, name);
        for (ResourceTable table : tables) {
            Entry entry = table.block.getEntry(index);
            if (entry != null && !entry.isNull()) {
                entry.setName(name);
            }
        }
    }

    /**
     * Adds an empty table for the configuration, after dropping the chunks taken out of tables.
     */
    public ResourceTable addChunk(String qualifiers) {
        dropDetached();
        return addTable(qualifiers);
    }

    final void dropDetached() {
        ArrayList<TypeBlock> blocks = new ArrayList<>();
        for (TypeBlock block : pair) {
            blocks.add(block);
        }
        for (TypeBlock block : blocks) {
            boolean held = false;
            for (ResourceTable table : tables) {
                held |= table.block == block;
            }
            if (!held) {
                pair.getTypeBlockArray().remove(block);
            }
        }
    }
}
