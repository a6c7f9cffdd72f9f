/*
 * Gives the RAR reader random access to a file through a FileChannel. It keeps its own read
 * position, which setPosition moves freely and each read advances by the bytes it got. An optional
 * owner is closed along with the channel.
 */
package unnamed;

import com.github.junrar.io.SeekableReadOnlyByteChannel;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A random-access read handle on a file or an opened document: reads at a position it keeps.
 */
public final class SeekableFile implements SeekableReadOnlyByteChannel {

    private final FileChannel channel;
    private final Closeable owner;
    private long position;

    SeekableFile(FileChannel channel, Closeable owner) {
        this.channel = channel;
        this.owner = owner;
    }

    public long length() throws IOException {
        return channel.size();
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long pos) {
        position = pos;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // Masking keeps the byte in 0–255, so -1 can only mean end of input.
        return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buffer, int off, int count) throws IOException {
        if (count == 0) {
            return 0;
        }
        // This is a positional read, so the channel's own position is untouched. At end of file n
        // is -1 and the kept position stays put.
        int n = channel.read(ByteBuffer.wrap(buffer, off, count), position);
        if (n > 0) {
            position += n;
        }
        return n;
    }

    @Override
    public int readFully(byte[] buffer, int count) throws IOException {
        int done = 0;
        while (done < count) {
            int n = read(buffer, done, count - done);
            // Getting zero or -1 bytes before count is reached ends in EOFException rather than a
            // short result. Data is filled from buffer index 0.
            if (n <= 0) {
                throw new EOFException();
            }
            done += n;
        }
        return done;
    }

    @Override
    public void close() throws IOException {
        channel.close();
        // owner may be null, and then only the channel is closed.
        if (owner != null) {
            owner.close();
        }
    }
}
