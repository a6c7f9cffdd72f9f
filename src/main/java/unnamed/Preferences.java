/*
 * Wraps SharedPreferences. Only an instance returned by edit() holds an editor, so the put, commit
 * and apply methods work only on that instance. Each edit() opens a fresh editor. Bytes are stored
 * as ints, and string arrays as JSON array text.
 */
package unnamed;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's preference store over SharedPreferences. edit() returns an editing view of the same
 * store whose put methods chain; commit() writes at once, apply() in the background.
 */
public final class Preferences {

    private final SharedPreferences prefs;
    /**
     * Null on an instance built by the public constructor; set only through edit().
     */
    private final SharedPreferences.Editor editor;

    public Preferences(SharedPreferences prefs) {
        this(prefs, null);
    }

    private Preferences(SharedPreferences prefs, SharedPreferences.Editor editor) {
        this.prefs = prefs;
        this.editor = editor;
    }

    public Preferences edit() {
        // The new instance shares the same store, so its getters read saved values, not the
        // pending puts.
        return new Preferences(prefs, prefs.edit());
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    /**
     * A missing key reads as 0. A stored int is cut to its low 8 bits, so 300 reads as 44.
     */
    public byte getByte(String key) {
        return (byte) prefs.getInt(key, 0);
    }

    /**
     * An array is kept as a JSON array string; a missing key gives an empty array.
     */
    public String[] getStringArray(String key) {
        String s = prefs.getString(key, null);
        if (s == null) {
            return new String[0];
        }
        try {
            JSONArray array = new JSONArray(s);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public Preferences putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public Preferences putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public Preferences putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public Preferences putByte(String key, byte value) {
        // The byte is widened with its sign, so -1 is stored as the int -1 and getByte casts it
        // back to -1.
        editor.putInt(key, value);
        return this;
    }

    public Preferences put(String key, String[] value) {
        JSONArray array = new JSONArray();
        for (String s : value) {
            array.put(s);
        }
        // Elements keep their order, so getStringArray returns them as they were given.
        editor.putString(key, array.toString());
        return this;
    }

    public boolean commit() {
        // Returns the editor's result for the synchronous write to storage.
        return editor.commit();
    }

    public void apply() {
        editor.apply();
    }
}
