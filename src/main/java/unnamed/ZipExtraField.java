package unnamed;

import org.apache.commons.compress.archivers.zip.ZipLong;
import org.apache.commons.compress.archivers.zip.ZipShort;

import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Extra field with header id 0x756E. Its data is a CRC32 checksum followed by
 * the flags, the length of the name, the user id, the group id and the name itself.
 */
public class ZipExtraField implements Cloneable, ExtraField {

    /**
     * Header id of this extra field; getHeaderId() always returns this instance.
     */
    private static final ZipShort SIGNATURE = new ZipShort(0x756E);

    private int flags = 0;
    private int uid = 0;
    private int gid = 0;
    /** The target of a symbolic link; "" for a file or a directory. */
    private String name = "";
    private boolean dirFlag = false;

    private CRC32 crc = new CRC32();

    /**
     * The empty string means "no name"; parsing stores "" when the name length is 0.
     */
    private boolean hasName() {
        return name.length() != 0;
    }

    /**
     * Keeps the low 12 bits of u and sets the type bits: 0xA000 with a name, 0x4000 for a
     * directory without a name, otherwise 0x8000. Example: u = 0x81A4 with a name gives 0x01A4 |
     * 0xA000 = 0xA1A4.
     */
    private int computeAttributes(final int u) {
        int g = u & 0xFFF;
        // The directory flag only matters when there is no name; a name always wins.
        boolean w = dirFlag && !hasName();
        g |= hasName() ? 0xA000 : w ? 0x4000 : 0x8000;
        return g;
    }

    @Override
    public final ZipShort getLocalFileDataLength() {
        // A fixed 14-byte header plus the name bytes. For the name "ab" that is 14 + 2 = 16. The
        // name length here and in getLocalFileDataData() both come from name.getBytes(), so they
        // always agree.
        return new ZipShort(
                4 +                   // CRC
                        2 +                   // Flags
                        4 +                   // Name length
                        2 +                   // User id
                        2 +                   // Group id
                        name.getBytes().length);
    }

    @Override
    public Object clone() {
        // The copy gets its own CRC32 so the original and the clone never reset or update each
        // other's checksum state.
        try {
            ZipExtraField cut = (ZipExtraField) super.clone();
            cut.crc = new CRC32();
            return cut;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e); //impossible
        }
    }

    @Override
    public final ZipShort getHeaderId() {
        return SIGNATURE;
    }

    /**
     * Reads the field from the given data and checks its CRC32 checksum.
     */
    @Override
    public final void parseFromLocalFileData(byte[] data, int offset, int length)
            throws ZipException {
        // Fewer than 14 bytes cannot hold the fixed header. The range check keeps the copy below
        // within data.
        if (offset < 0 || length < 14 || length > data.length - offset) {
            throw new ZipException("extra field length " + length
                    + " does not match the available data");
        }
        long givenChecksum = ZipLong.getValue(data, offset);
        // The checksum covers everything after the 4 CRC bytes, so offsets into tmp are 4 less
        // than the field layout: flags at 0, name length at 2, uid at 6, gid at 8, name at 10.
        byte[] tmp = new byte[length - 4];
        System.arraycopy(data, offset + 4, tmp, 0, length - 4);
        crc.reset();
        crc.update(tmp);
        long realChecksum = crc.getValue();
        if (givenChecksum != realChecksum) {
            throw new ZipException("bad CRC checksum "
                    + Long.toHexString(givenChecksum)
                    + " instead of " + Long.toHexString(realChecksum));
        }

        int flag = ZipShort.getValue(tmp, 0);

        long nameLength = ZipLong.getValue(tmp, 2);
        // The name must fit in what follows the 10-byte header in tmp. This bound also keeps the
        // int cast below from overflowing.
        if (nameLength < 0 || nameLength > tmp.length - 10) {
            throw new ZipException("bad name length " + nameLength
                    + " in extra field of length " + length);
        }
        byte[] nameData = new byte[(int) nameLength];
        uid = ZipShort.getValue(tmp, 6);
        gid = ZipShort.getValue(tmp, 8);

        if (nameData.length == 0) {
            name = "";
        } else {
            System.arraycopy(tmp, 10, nameData, 0, nameData.length);

            name = new String(nameData);
        }
        // Bit 0x4000 of the stored flags marks a directory, matching the 0x4000 type set by
        // computeAttributes().
        dirFlag = (flag & 0x4000) != 0;

        flags = computeAttributes(flag);

    }

    @Override
    public final byte[] getCentralDirectoryData() {
        return getLocalFileDataData();
    }

    @Override
    public final ZipShort getCentralDirectoryLength() {
        return getLocalFileDataLength();
    }

    @Override
    public final byte[] getLocalFileDataData() {
        // Same layout as in parsing: the CRC is computed over everything except itself and then
        // prepended. The reset is needed because the CRC32 instance is reused between calls.
        byte[] crcCalcBytes = new byte[getLocalFileDataLength().getValue() - 4];
        System.arraycopy(ZipShort.getBytes(flags), 0, crcCalcBytes, 0, 2);
        byte[] nameData = name.getBytes();
        System.arraycopy(ZipLong.getBytes(nameData.length), 0, crcCalcBytes, 2, 4);
        System.arraycopy(ZipShort.getBytes(uid), 0, crcCalcBytes, 6, 2);
        System.arraycopy(ZipShort.getBytes(gid), 0, crcCalcBytes, 8, 2);
        System.arraycopy(nameData, 0, crcCalcBytes, 10, nameData.length);
        crc.reset();
        crc.update(crcCalcBytes);
        long crcValue = crc.getValue();
        byte[] result = new byte[crcCalcBytes.length + 4];
        System.arraycopy(ZipLong.getBytes(crcValue), 0, result, 0, 4);
        System.arraycopy(crcCalcBytes, 0, result, 4, crcCalcBytes.length);
        return result;
    }
}
