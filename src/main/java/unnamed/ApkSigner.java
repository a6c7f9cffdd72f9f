/*
 * Signs an archive in three passes over one ZipFile: it hashes every non-directory entry into a
 * fresh Manifest, copies the entries after the new MANIFEST.MF into the output, then writes
 * CERT.SF and the signature block. The certificate's public-key algorithm decides the key factory,
 * the signature algorithm and the block's file name. Old signature files are left out from the
 * start, so an input that is already signed is signed anew. The listener gets a status before each
 * pass and a count after each entry, and STATUS_DONE only when no exception was thrown.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Signs an APK or JAR with a v1 (JAR) signature: META-INF/MANIFEST.MF with the SHA-256 digest of
 * every entry, CERT.SF with the digests of the manifest and its sections, written through a
 * SigningOutputStream, and the PKCS#7 signature block CERT.RSA (or .EC) over it.
 */
final class ApkSigner {
    /**
     * Written as Created-By in both MANIFEST.MF and CERT.SF.
     */
    private static final String CREATED_BY = "1.0 (bin.mt)";
    /**
     * The attribute name for each per-entry digest, in both the manifest and the .SF file.
     */
    private static final String DIGEST = "SHA-256-Digest";

    private ApkSigner() {
    }

    /**
     * The certificate is read first because its public key's algorithm is needed to decode the
     * PKCS#8 private-key bytes.
     */
    static void sign(SigningKey key, File input, File output, ProgressListener listener) throws IOException, GeneralSecurityException {
        X509Certificate cert;
        byte[] keyData;
        InputStream in = key.openCertificate();
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } finally {
            IoUtil.closeQuietly(in);
        }
        in = key.openPrivateKey();
        try {
            keyData = IoUtil.readAll(in);
        } finally {
            IoUtil.closeQuietly(in);
        }
        String keyAlgorithm = cert.getPublicKey().getAlgorithm();
        PrivateKey privateKey = KeyFactory.getInstance(keyAlgorithm).generatePrivate(new PKCS8EncodedKeySpec(keyData));

        ZipFile zip = new ZipFile(input);
        ZipOutputStream out = null;
        try {
            // Entries are collected once, so both passes see the same list and the progress totals
            // match; directory entries stay in the list and are copied, though they are not
            // hashed.
            List<ZipEntry> entries = new ArrayList<>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!isSignatureFile(entry.getName())) {
                    entries.add(entry);
                }
            }

            listener.onStatus(ProgressListener.STATUS_SIGNING);
            Manifest manifest = new Manifest();
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            manifest.getMainAttributes().putValue("Created-By", CREATED_BY);
            // One MessageDigest serves every entry: digest() returns the hash and resets it, so
            // each entry starts from an empty state.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int i = 0; i < entries.size(); i++) {
                ZipEntry entry = entries.get(i);
                if (entry.isDirectory()) {
                    continue;
                }
                in = zip.getInputStream(entry);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        digest.update(buffer, 0, n);
                    }
                } finally {
                    IoUtil.closeQuietly(in);
                }
                Attributes attributes = new Attributes();
                attributes.putValue(DIGEST, base64(digest.digest()));
                manifest.getEntries().put(entry.getName(), attributes);
                // Directories skip this call, so for the entries [folder/, a, b] the listener sees
                // 2 of 3, then 3 of 3.
                listener.onProgress(i + 1, entries.size());
            }

            listener.onStatus(ProgressListener.STATUS_COPYING);
            out = new ZipOutputStream(FileUtils.openOutputStream(output));
            ByteArrayOutputStream manifestBytes = new ByteArrayOutputStream();
            manifest.write(manifestBytes);
            // MANIFEST.MF goes first, and its bytes are kept so the .SF digest covers exactly what
            // is stored.
            putEntry(out, "META-INF/MANIFEST.MF", manifestBytes.toByteArray());
            for (int i = 0; i < entries.size(); i++) {
                copyEntry(zip, entries.get(i), out, buffer);
                listener.onProgress(i + 1, entries.size());
            }

            listener.onStatus(ProgressListener.STATUS_WRITING);
            // EC keys need the name ECDSA; any other algorithm name is used as it is, so RSA gives
            // SHA256withRSA.
            Signature signature = Signature.getInstance("SHA256with" + ("EC".equals(keyAlgorithm) ? "ECDSA" : keyAlgorithm));
            signature.initSign(privateKey);
            out.putNextEntry(new ZipEntry("META-INF/CERT.SF"));
            // bytesWritten counts the .SF bytes as they pass into the entry, for the padding test
            // below.
            SigningOutputStream sf = new SigningOutputStream(out, signature);
            signatureFile(manifest, manifestBytes.toByteArray()).write(sf);
            // A signature file whose size is a multiple of 1024 trips a bug in older verifiers.
            if (sf.bytesWritten % 1024 == 0) {
                sf.write('\r');
                sf.write('\n');
            }
            // signature.sign() runs only after the whole .SF, padding included, has gone through
            // sf.
            out.closeEntry();
            // The block is named after the key algorithm, such as CERT.RSA or CERT.EC, which are
            // among the extensions isSignatureFile leaves out on a later signing.
            putEntry(out, "META-INF/CERT." + keyAlgorithm, signatureBlock(cert, keyAlgorithm, signature.sign()));
            out.finish();
        } finally {
            IoUtil.closeQuietly(out);
            // Both streams are closed on failure too; out is still null if opening the output
            // failed, and STATUS_DONE below is then never sent.
            zip.close();
        }
        listener.onStatus(ProgressListener.STATUS_DONE);
    }

    /**
     * The match ignores case and covers only files directly in META-INF: indexOf('/', 9) searches
     * past "META-INF/", so "META-INF/CERT.RSA" matches but "META-INF/services/a.SF" does not.
     */
    static boolean isSignatureFile(String name) {
        String upper = name.toUpperCase();
        return upper.startsWith("META-INF/") && upper.indexOf('/', 9) < 0
                && (upper.equals("META-INF/MANIFEST.MF") || upper.endsWith(".SF") || upper.endsWith(".RSA")
                || upper.endsWith(".DSA") || upper.endsWith(".EC"));
    }

    /**
     * The .SF file: the digest of the whole manifest, then the digest of each of its sections,
     * taken from the bytes Manifest.write gives that section.
     */
    private static Manifest signatureFile(Manifest manifest, byte[] manifestBytes) throws IOException, GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        Manifest sf = new Manifest();
        sf.getMainAttributes().put(Attributes.Name.SIGNATURE_VERSION, "1.0");
        sf.getMainAttributes().putValue("Created-By", CREATED_BY);
        // The whole-manifest digest is taken over the exact bytes stored as MANIFEST.MF, not over
        // a second serialization.
        sf.getMainAttributes().putValue("SHA-256-Digest-Manifest", base64(digest.digest(manifestBytes)));
        // Each section is written alone as a one-entry Manifest so its bytes match that section in
        // MANIFEST.MF; the iteration order of getEntries() sets the order of the .SF sections.
        for (java.util.Map.Entry<String, Attributes> entry : manifest.getEntries().entrySet()) {
            Manifest section = new Manifest();
            section.getEntries().put(entry.getKey(), entry.getValue());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            section.write(bytes);
            // Without main attributes Manifest.write begins with an empty line: it is not part of
            // the section.
            digest.update(bytes.toByteArray(), 2, bytes.size() - 2);
            Attributes attributes = new Attributes();
            attributes.putValue(DIGEST, base64(digest.digest()));
            sf.getEntries().put(entry.getKey(), attributes);
        }
        return sf;
    }

    /**
     * A detached PKCS#7 SignedData holding the certificate and the signature of the .SF file,
     * without signed attributes.
     */
    private static byte[] signatureBlock(X509Certificate x509, String keyAlgorithm, byte[] signature) throws IOException, GeneralSecurityException {
        // The JCA certificate is parsed again into its BouncyCastle ASN.1 form for the certificate
        // set and for the issuer-and-serial signer identifier.
        Certificate cert = Certificate.getInstance(x509.getEncoded());
        AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
        // An EC signature is named ecdsa-with-SHA256 without parameters; any other key gets
        // rsaEncryption with a NULL parameter.
        AlgorithmIdentifier signatureAlgorithm = "EC".equals(keyAlgorithm)
                ? new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256)
                : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
        // With null signed attributes, the signature octets are the plain signature over the .SF
        // bytes made in sign.
        SignerInfo signerInfo = new SignerInfo(
                new SignerIdentifier(new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber().getValue())),
                digestAlgorithm, (ASN1Set) null, signatureAlgorithm, new DEROctetString(signature), null);
        // The encapsulated content is id-data with no content, so the signed bytes are CERT.SF
        // itself; the certificate set holds only the signer's certificate.
        SignedData signedData = new SignedData(new DERSet(digestAlgorithm), new ContentInfo(CMSObjectIdentifiers.data, null),
                new DERSet(cert), null, new DERSet(signerInfo));
        // The DER encoding gives the block a single fixed byte form.
        return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded("DER");
    }

    private static void copyEntry(ZipFile zip, ZipEntry entry, ZipOutputStream out, byte[] buffer) throws IOException {
        ZipEntry copy = new ZipEntry(entry.getName());
        copy.setTime(entry.getTime());
        // ZipOutputStream needs the size, compressed size and CRC of a STORED entry before
        // putNextEntry, so they are copied from the source; other entries take the stream's
        // default method and are compressed anew.
        if (entry.getMethod() == ZipEntry.STORED) {
            copy.setMethod(ZipEntry.STORED);
            copy.setSize(entry.getSize());
            copy.setCompressedSize(entry.getSize());
            copy.setCrc(entry.getCrc());
        }
        out.putNextEntry(copy);
        InputStream in = zip.getInputStream(entry);
        try {
            int n;
            // Data is read through the ZipFile's decompressing stream and written uncompressed
            // into out, which compresses it again where the entry's method requires.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            IoUtil.closeQuietly(in);
        }
        out.closeEntry();
    }

    /**
     * Used for entries built in memory; each takes the stream's default method.
     */
    private static void putEntry(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    private static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
