package unnamed;

import java.util.zip.ZipException;

/**
 * A ZIP extra field as the ZIP library reads and writes it; the central directory copy is parsed
 * like the local one unless a field says otherwise.
 */
public interface ExtraField extends org.apache.commons.compress.archivers.zip.ZipExtraField {

    @Override
    default void parseFromCentralDirectoryData(byte[] data, int offset, int length) throws ZipException {
        parseFromLocalFileData(data, offset, length);
    }
}
