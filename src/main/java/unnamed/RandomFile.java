/*
 * Wraps a read-only RandomAccessFile, offering positioned reads, seeks and a position query that
 * gives -1 instead of throwing.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file read at any position, for FileDataReader.
 */
public final class RandomFile {

    private final RandomAccessFile file;

    public RandomFile(File f) throws IOException {
        file = new RandomAccessFile(f, "r");
    }

    /**
     * Reads exactly len bytes into buf, or throws EOFException.
     */
    public void read(byte[] buf, int len) throws IOException {
        file.readFully(buf, 0, len);
    }

    public byte readByte() throws IOException {
        return file.readByte();
    }

    public void seek(long offset) throws IOException {
        file.seek(offset);
    }

    public void skip(int count) throws IOException {
        // Seeks relative to the current position; moving past the end does not fail here, only the
        // next read does.
        file.seek(file.getFilePointer() + count);
    }

    public long tell() {
        try {
            return file.getFilePointer();
        } catch (IOException e) {
            // -1 marks a position that could not be read.
            return -1;
        }
    }

    public void close() throws IOException {
        file.close();
    }
}
