package unnamed;

import com.reandroid.arsc.value.Entry;
import com.reandroid.arsc.value.ResTableMapEntry;
import com.reandroid.arsc.value.ResValueMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One entry of a table: a simple value, or (complex) a bag of items such as a style's or an
 * array's.
 */
public final class ResourceNode {

    public boolean complex;
    public final List<EntryValue> items = new ArrayList<>();
    final Entry entry;
    private final ResourceTable table;

    ResourceNode(ResourceTable table, Entry entry) {
        this.table = table;
        this.entry = entry;
        complex = entry.isComplex();
        if (complex) {
            for (ResValueMap map : entry.getResValueMapArray().getChildes()) {
                items.add(new EntryValue(map));
            }
        }
    }

    public ResourceTable getTable() {
        return table;
    }

    public String getName() {
        return entry.getName();
    }

    /**
     * Renames the entry in every configuration of its type.
     */
    public void setName(String name) {
        // The key string may be shared with entries of other types, so the entry gets its own.
        entry.reName(name);
    }

    public int getId() {
        return entry.getResourceId();
    }

    /**
     * The reference a program would use: "@package:type/name".
     */
    public String getFullName() {
        return "@" + table.getType().getPackage().getName() + ":" + table.getType().getName() + "/" + getName();
    }

    /**
     * The name, or for an entry without one (as in tables whose names were stripped) its ID in
     * hex.
     */
    public String getDisplayName() {
        String name = getName();
        return name == null || name.length() == 0 ? String.format("0x%08x", getId()) : name;
    }

    /**
     * The parent of a bag (a style's parent style), 0 when it has none.
     */
    public int getRawValue() {
        ResTableMapEntry map = entry.getResTableMapEntry();
        return map == null ? 0 : map.getParentId();
    }

    public void setRawValue(int parent) {
        entry.getResTableMapEntry().setParentId(parent);
    }

    public EntryValue getValue() {
        return new EntryValue(entry.getResValue());
    }

    public EntryValue getItem(int index) {
        return items.get(index);
    }

    /**
     * Adds a bag item with the key (an attribute ID, or an array index as 0x02000000 + n).
     */
    public EntryValue addItem(int key) {
        ResValueMap map = entry.getResValueMapArray().createNext();
        map.setNameId(key);
        EntryValue value = new EntryValue(map);
        items.add(value);
        return value;
    }

    public void removeItem(int index) {
        EntryValue value = items.remove(index);
        entry.getResValueMapArray().remove((ResValueMap) value.item);
        entry.getResTableMapEntry().refresh();
    }

    /**
     * The values of the entry: a bag's items, or its one simple value.
     */
    public List<EntryValue> getValues() {
        return complex ? items : Collections.singletonList(getValue());
    }
}
