/*
 * Builds a resources.arsc with ArscEditorTest.makeArsc and reads it with ResourceTable2. The first
 * test finds packages, types, configurations, entries and values. The second test writes a key
 * pool's offset index with a ChunkWriter and loads it into a fresh table. The third test reads a
 * fixed-size name through FileDataReader.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import bin.mt.arsc.ArscEditorTest;

/**
 * The read-only table reader on a resources.arsc made by aapt: entries found at their offsets,
 * the key pool's offset index saved and loaded, and fixed-size names read in full.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTable2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Searches the package's types by name. A missing type throws AssertionError carrying that
     * name.
     */
    static ResourceTypeBase type(PackageChunk pkg, String name) {
        for (int i = 0; i < pkg.getTypeCount(); i++) {
            if (pkg.getType(i).getName().equals(name)) {
                return pkg.getType(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void readsEntriesOfEveryConfigurationAtTheirOffsets() throws Exception {
        ResourceTable2 table = new ResourceTable2(ArscEditorTest.makeArsc(tmp.getRoot()));
        PackageChunk pkg = table.getPackage(0);
        assertEquals("com.example.demo", pkg.name);
        assertEquals(0x7f, pkg.id);
        ResourceTypeBase strings = type(pkg, "string");
        assertEquals(2, strings.getChunkCount());
        TypeChunkBase de = strings.getChunk(1);
        assertEquals("-de", de.header.toString());
        // The entry index of "hello" is taken from the default chunk's keys and then used in the
        // "-de" chunk. The index is shared by every configuration of a type.
        int hello = -1;
        for (int i = 0; i < strings.getEntryCount(); i++) {
            if ("hello".equals(strings.getChunk(0).getEntryKey(i))) {
                hello = i;
            }
        }
        assertTrue(de.hasEntry(hello));
        ResourceValue value = de.getEntryAt(hello).getFirstValue();
        // A value of type 3 is a string whose data is an index into the table's global string
        // pool.
        assertEquals(3, value.type);
        assertEquals("Hallo Welt", table.getGlobalStrings().getString(value.data));

        TypeChunkBase style = type(pkg, "style").getChunk(0);
        ResourceEntry child = style.getEntryAt(1);
        assertEquals("Child", child.getKeyName());
        assertTrue(child.isComplex());
        assertEquals(1, child.getValueCount());
        assertEquals(0x01010098, child.getValue(0).index);
        // clearCaches returns the table, so it is closed in the same statement.
        table.clearCaches().close();
    }

    @Test
    public void keyPoolIndexSavedAndLoadedGivesTheSameStrings() throws Exception {
        File arsc = ArscEditorTest.makeArsc(tmp.getRoot());
        StringPool2 keys = new ResourceTable2(arsc).getPackage(0).keyStrings;
        String[] before = new String[keys.size()];
        for (int i = 0; i < before.length; i++) {
            before[i] = keys.getEntry(i).text;
        }
        ChunkWriter writer = new ChunkWriter();
        keys.write(writer);
        byte[] index = writer.toByteArray();
        // Header, count, first offset, then a byte per offset; the 150-char name needs an escape.
        assertEquals(16 + (before.length - 1) + 4, index.length);
        // The key count is stored at byte 8 of the index.
        assertEquals(before.length, ByteBuffer.wrap(index, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());

        StringPool2 fresh = new ResourceTable2(arsc).getPackage(0).keyStrings;
        // The fresh pool reads its offsets from the index, and each string must still match the
        // one read before.
        fresh.read(new ByteBlockReader(index));
        for (int i = 0; i < before.length; i++) {
            assertEquals(before[i], fresh.getEntry(i).text);
        }
        assertTrue(fresh.getChunkSize() > 0);
    }

    @Test
    public void aNameFillingItsWholeFieldIsReadWithoutStepping() throws Exception {
        File f = tmp.newFile("names.bin");
        ByteBuffer buf = ByteBuffer.allocate(260).order(ByteOrder.LITTLE_ENDIAN);
        // 128 UTF-16 chars fill exactly 256 bytes with no terminator, and the int 42 follows at
        // offset 256.
        for (int i = 0; i < 128; i++) {
            buf.putChar('a');
        }
        buf.putInt(42);
        Files.write(f.toPath(), buf.array());
        FileDataReader reader = new FileDataReader(f);
        assertEquals(128, reader.readString(128).length());
        // The reader stops at byte 256 and does not skip past a terminator, so the next readInt
        // gets 42.
        assertEquals(256, reader.tell());
        assertEquals(42, reader.readInt());
        reader.close();
    }
}
