/*
 * Stores a signing private key and its certificate in a password-protected file and reads them
 * back. writeEncrypted takes a CRC32 over the plain key and certificate, encrypts each with
 * AES/CBC/PKCS5Padding and writes them length-prefixed after a marker, with the CRC at the end.
 * load reverses this and checks both the marker and the CRC. The password comes from the shared
 * savedPasswords map at construction or later through setPassword. load must succeed before the
 * open methods, which serve the decrypted bytes from memory until clearCache drops them.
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
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedKeyPair extends SigningKey {
    private byte[] privateKey;
    private byte[] certificate;
    private final File file;
    
    /**
     * The AES-128 key is the 16-byte MD5 digest of the password's bytes in the platform default
     * charset, and the IV is the MD5 of that digest. The same password therefore always yields the
     * same key and IV, and decrypt must derive them identically.
     */
    private static byte[] encrypt(byte[] data, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] k = new byte[16];
        byte[] hash = md5.digest(password.getBytes());
        System.arraycopy(hash, 0, k, 0, 16);
        
        SecretKeySpec ks = new SecretKeySpec(k, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the MD5 of the key hash
        System.arraycopy(md5.digest(hash), 0, k, 0, 16);
        cipher.init(Cipher.ENCRYPT_MODE, ks, new IvParameterSpec(k));
        return cipher.doFinal(data);
    }
    
    public EncryptedKeyPair(String keyName, File file) {
        super(keyName);
        this.file = file;
        // Reuses a password already entered for a key of this name; it stays null until
        // setPassword runs, and load cannot decrypt without it because decrypt calls
        // password.getBytes().
        this.password = savedPasswords.get(keyName);
    }

    /**
     * The CRC is taken over the plain bytes before encryption, so load can reject a wrong password
     * even when its padding happens to decode.
     */
    public static File writeEncrypted(String keyName, byte[] privateKey, byte[] cert, String password) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final CRC32 crc32 = new CRC32();
        crc32.update(privateKey);
        crc32.update(cert);
        
        privateKey = encrypt(privateKey, password);
        cert = encrypt(cert, password);

        File dir = KeyManager.getKeysDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Never overwrites an existing key: if name.aes is taken it tries name1.aes, name2.aes and
        // so on, and returns the file actually used.
        File file = new File(dir, keyName + ".aes");
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, keyName + i + ".aes");
        }

        DataOutputStream dataOut = null;
        try {
            dataOut = new DataOutputStream(new FileOutputStream(file));
            // Layout, big-endian as DataOutputStream writes it: 4-byte marker, 4-byte key length,
            // encrypted key, 4-byte certificate length, encrypted certificate, 8-byte CRC32 value.
            // load reads the fields in exactly this order.
            dataOut.writeInt(0xACD223AA);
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
    
    private static byte[] decrypt(byte[] data, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] k = new byte[16];
        byte[] hash = md5.digest(password.getBytes());
        System.arraycopy(hash, 0, k, 0, 16);
        
        SecretKeySpec ks = new SecretKeySpec(k, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the MD5 of the key hash
        System.arraycopy(md5.digest(hash), 0, k, 0, 16);
        cipher.init(Cipher.DECRYPT_MODE, ks, new IvParameterSpec(k));
        return cipher.doFinal(data);
    }
    
    /**
     * Reads and decrypts both parts in file order, feeding the CRC the decrypted key before the
     * certificate to match writeEncrypted. A wrong password normally fails inside decrypt with
     * BadPaddingException. Every failure, including the plain Exception for a bad marker or CRC,
     * leaves through sneakyThrow.
     */
    @Override
    public final void load() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            CRC32 crc32 = new CRC32();
            
            FileInputStream fileIn = null;
            DataInputStream dataIn = null;
            try {
                fileIn = new FileInputStream(file);
                dataIn = new DataInputStream(fileIn);
                int magic = dataIn.readInt();
                if (magic != 0xACD223AA) {
                    throw new Exception("Bad file: " + file.getName());
                }

                // The array size comes straight from the file: a negative length throws
                // NegativeArraySizeException, and a file shorter than the length makes readFully
                // throw EOFException.
                byte[] privKeyEnc = new byte[dataIn.readInt()];
                dataIn.readFully(privKeyEnc);
                privateKey = decrypt(privKeyEnc, password);
                crc32.update(privateKey);

                byte[] certEnc = new byte[dataIn.readInt()];
                dataIn.readFully(certEnc);
                certificate = decrypt(certEnc, password);
                crc32.update(certificate);
                
                long crc = dataIn.readLong();
                if (crc != crc32.getValue()) {
                    throw new Exception("Bad file: " + file.getName());
                }
            } finally {
                if (dataIn != null) {
                    try {
                        // Closing the DataInputStream also closes fileIn, so the second close
                        // finds it already closed; any IOException from either close is ignored.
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
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Both open methods wrap the bytes decrypted by load, which exist only after load succeeds and
     * until clearCache runs.
     */
    @Override
    public final InputStream openPrivateKey() {
        return new ByteArrayInputStream(privateKey);
    }

    @Override
    public final InputStream openCertificate() {
        return new ByteArrayInputStream(certificate);
    }
    
    @Override
    public final boolean isEncrypted() {
        return true;
    }

    /**
     * Drops the decrypted bytes, so load must run again, with the password, before either stream
     * can be opened.
     */
    @Override
    public final void clearCache() {
        privateKey = null;
        certificate = null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
