package unnamed;

import static org.junit.Assert.*;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.zip.ZipException;

public class ZipExtraFieldTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theUnixFieldIsWrittenAndReadThroughTheZipClassesAndItsCrcChecked() throws Exception {
        ZipExtraField field = new ZipExtraField();
        field.parseFromLocalFileData(new ZipExtraField().getLocalFileDataData(), 0, 14);
        File zip = tmp.newFile("u.zip");
        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(zip)) {
            ZipArchiveEntry entry = new ZipArchiveEntry("a");
            entry.addExtraField(field);
            out.putArchiveEntry(entry);
            out.closeArchiveEntry();
        }
        try (ZipReader reader = new ZipReader(zip)) {
            ArchiveZipEntry read = reader.entries().nextElement();
            assertTrue(read.entry.getExtraField(field.getHeaderId()) instanceof ZipExtraField);
            assertArrayEquals(field.getLocalFileDataData(), read.entry.getExtraField(field.getHeaderId()).getLocalFileDataData());
        }
        byte[] data = field.getLocalFileDataData();
        data[5] ^= 1;
        try {
            new ZipExtraField().parseFromLocalFileData(data, 0, data.length);
            fail();
        } catch (ZipException expected) {
            assertTrue(expected.getMessage().startsWith("bad CRC"));
        }
    }
}
