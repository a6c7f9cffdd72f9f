/*
 * Signing key stored unencrypted in one .key file holding the private key and certificate, laid
 * out like EncryptedKeyPair's files but with a different marker. write saves a new file under a
 * unique name. The open methods read the file the first time a part is missing, then serve both
 * parts from memory until clearCache.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public final class PlainKeyPair extends SigningKey {
    private byte[] privateKey;
    private byte[] certificate;
    private final File file;
    
    public PlainKeyPair(String keyName, File file) {
        super(keyName);
        this.file = file;
    }
    
    /**
     * Fills both fields in file order and checks the trailing CRC32, fed the key then the
     * certificate exactly as write does. On a mismatch both fields are cleared, so the next open
     * reads the file again instead of serving bad bytes.
     */
    private void readFile() throws IOException {
        CRC32 crc32 = new CRC32();

        FileInputStream fileIn = null;
        DataInputStream dataIn = null;
        try {
            fileIn = new FileInputStream(file);
            dataIn = new DataInputStream(fileIn);
            int magic = dataIn.readInt();
            if (magic != 0xACD223AB) {
                throw new IOException("Bad file: " + file.getName());
            }

            // A negative length read from the file throws NegativeArraySizeException, and a
            // too-short file makes readFully throw EOFException.
            privateKey = new byte[dataIn.readInt()];
            dataIn.readFully(privateKey);
            crc32.update(privateKey);

            certificate = new byte[dataIn.readInt()];
            dataIn.readFully(certificate);
            crc32.update(certificate);

            long crc = dataIn.readLong();
            if (crc != crc32.getValue()) {
                clearCache();
                throw new IOException("Bad file: " + file.getName());
            }
        } finally {
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException ignored) {
                }
            }
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    
    public static File write(String keyName, byte[] privateKey, byte[] cert) throws IOException {
        final CRC32 crc32 = new CRC32();
        crc32.update(privateKey);
        crc32.update(cert);
        File dir = KeyManager.getKeysDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Tries name.key, then name1.key, name2.key and so on, so an existing key file is never
        // overwritten.
        File file = new File(dir, keyName + ".key");
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, keyName + i + ".key");
        }
        
        DataOutputStream dataOut = null;
        try {
            dataOut = new DataOutputStream(new FileOutputStream(file));
            // This marker differs from EncryptedKeyPair's, so each loader rejects the other's
            // files.
            dataOut.writeInt(0xACD223AB);
            dataOut.writeInt(privateKey.length);
            dataOut.write(privateKey);
            dataOut.writeInt(cert.length);
            dataOut.write(cert);
            dataOut.writeLong(crc32.getValue());
        } finally {
            IoUtil.closeQuietly(dataOut);
        }
        return file;
    }

    @Override
    public final void clearCache() {
        privateKey = null;
        certificate = null;
    }
    
    /**
     * Reads the file only while the cached part is null, so the first call to either open method
     * loads both parts.
     */
    @Override
    public final InputStream openPrivateKey() throws IOException {
        if (privateKey == null) {
            readFile();
        }
        return new ByteArrayInputStream(privateKey);
    }

    @Override
    public final InputStream openCertificate() throws IOException {
        if (certificate == null) {
            readFile();
        }
        return new ByteArrayInputStream(certificate);
    }
}
