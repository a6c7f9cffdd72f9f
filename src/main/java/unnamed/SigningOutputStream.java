/*
 * Output stream that feeds every byte to a Signature before passing it to the wrapped stream and
 * counts the bytes written. A SignatureException becomes an IOException, and those bytes are then
 * not written. flush and close keep OutputStream's empty defaults, so the wrapped stream must be
 * flushed and closed by its owner.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

final class SigningOutputStream extends OutputStream {
    int bytesWritten;
    private OutputStream out;
    private Signature signature;

    public SigningOutputStream(OutputStream outputStream, Signature signature) {
        out = outputStream;
        this.signature = signature;
        bytesWritten = 0;
    }

    @Override
    public final void write(int b) throws IOException {
        try {
            signature.update((byte) b);
        } catch (SignatureException e) {
            throw new IOException("SignatureException: " + e);
        }
        out.write(b);
        bytesWritten++;
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        try {
            signature.update(buffer, offset, length);
        } catch (SignatureException e) {
            throw new IOException("SignatureException: " + e);
        }
        out.write(buffer, offset, length);
        bytesWritten += length;
    }
}
