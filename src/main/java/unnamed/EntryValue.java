package unnamed;

import com.reandroid.arsc.coder.EncodeResult;
import com.reandroid.arsc.coder.ValueCoder;
import com.reandroid.arsc.value.ResValueMap;
import com.reandroid.arsc.value.ValueItem;
import com.reandroid.arsc.value.ValueType;

/**
 * A typed value: the value of a simple entry, or one item of a bag with its key.
 */
public final class EntryValue {

    final ValueItem item;

    EntryValue(ValueItem item) {
        this.item = item;
    }

    public int getData() {
        return item.getData();
    }

    public boolean isString() {
        return item.getValueType() == ValueType.STRING;
    }

    /**
     * The key of a bag item (attribute ID or array index), -1 for a simple value.
     */
    public int getKey() {
        return item instanceof ResValueMap ? ((ResValueMap) item).getNameId() : -1;
    }

    /**
     * The key as text: the attribute's name where it can be found, else its ID in hex.
     */
    public String getKeyName() {
        if (!(item instanceof ResValueMap)) {
            return "";
        }
        try {
            String name = ((ResValueMap) item).decodeName(true);
            if (name != null) {
                return name;
            }
        } catch (RuntimeException ignored) {
        }
        return String.format("0x%08x", getKey());
    }

    /**
     * The value as it is written in a values file: the text of a string, "@type/name" for a
     * reference, "#ff000000" for a colour.
     */
    public String getText() {
        if (isString()) {
            return item.getValueAsString();
        }
        try {
            String text = item.decodeValue();
            if (text != null) {
                return text;
            }
        } catch (RuntimeException ignored) {
        }
        return String.format("0x%08x", getData());
    }

    /**
     * Sets the value from its text. A string stays a string; any other value is read as what the
     * text says (reference, number, colour, dimension, boolean).
     */
    public void setText(String text, boolean asString) {
        if (asString || isString()) {
            item.setValueAsString(text);
            return;
        }
        EncodeResult result;
        if (text.startsWith("@") || text.startsWith("?")) {
            result = ValueCoder.encodeReference(item.getPackageBlock(), text);
        } else {
            result = ValueCoder.encode(text);
        }
        if (result == null || result.isError()) {
            throw new IllegalArgumentException("Invalid value: " + text);
        }
        item.setValue(result);
    }
}
