package unnamed;

import bin.mt.mtza.App;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A connection to the account server, whose address ("host:port") is the setting serverPrefKey.
 * Each send writes one packet, ciphered by PacketTransform, and reads the server's reply packet.
 */
public final class CryptoHelper {

    static final String serverPrefKey = "account_server";
    static final int[] key = {0x5f3759df, 0x1b873593, 0x68e31da4, 0x2545f491};
    static final int MAGIC = 0x89ABCDEF;

    /** False when no server is set or it could not be reached. */
    final boolean connected;
    private final Socket socket;

    public CryptoHelper() {
        Socket s = null;
        String address = App.preferences.getString(serverPrefKey, "");
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            try {
                s = new Socket();
                s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 10000);
            } catch (IOException | RuntimeException e) {
                ErrorLog.log(e);
                s = null;
            }
        }
        socket = s;
        connected = s != null;
    }

    /**
     * Sends the request and waits for the reply, at most timeout ms (0 waits as long as it takes).
     */
    PacketReader send(PacketWriter request, int timeout) throws IOException {
        socket.setSoTimeout(timeout);
        request.writeTo(new DataOutputStream(socket.getOutputStream()), key);
        return readPacket(new DataInputStream(socket.getInputStream()));
    }

    /** Reads one framed packet: the magic, the length, then the ciphered packet. */
    static PacketReader readPacket(DataInputStream in) throws IOException {
        if (in.readInt() != MAGIC) {
            throw new IOException("Not a packet");
        }
        int length = in.readInt();
        if (length < 0 || length > 65535) {
            throw new IOException("Invalid packet length: " + length);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return new PacketReader(new DataInputStream(new ByteArrayInputStream(PacketTransform.transform(data, key))));
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            ErrorLog.log(e);
        }
    }

    /** The password as the server stores it, so the plain text never leaves the device. */
    static String hashPassword(String password) {
        return HashUtils.digestHex(("account:" + password).getBytes(StandardCharsets.UTF_8));
    }
}
