package unnamed;

import bin.mt.mtza.App;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the account server, a sign-in service that is not rebuilt. It listens on
 * 127.0.0.1 (start() points the app's server setting at it), reads the app's packets and keeps
 * accounts in memory: create, login, credentials, recovery by email code, account reload,
 * nickname and email. It lists two VIP plans and makes orders for them, but no payment reaches
 * it. It grants no VIP, refuses every activation code and every purchase report, and answers
 * "VIP only" (code 0) to key-pair requests. Nothing is mailed: the recovery codes and new
 * passwords it would send are kept in sentCodes and sentPasswords for a test to read.
 */
public final class AccountServerStub implements Runnable {

    public final Map<String, Integer> sentCodes = new HashMap<>();
    public final Map<String, String> sentPasswords = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> emails = new HashMap<>();
    private final Map<String, String> nicknames = new HashMap<>();
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final ServerSocket server;

    private AccountServerStub() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a server with no accounts and sets the app's server address to it. */
    public static AccountServerStub start() throws IOException {
        AccountServerStub stub = new AccountServerStub();
        Thread thread = new Thread(stub, "AccountServerStub");
        thread.setDaemon(true);
        thread.start();
        App.preferences.edit().putString(CryptoHelper.serverPrefKey, "127.0.0.1:" + stub.server.getLocalPort()).commit();
        return stub;
    }

    public void stop() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                PacketReader request = CryptoHelper.readPacket(new DataInputStream(socket.getInputStream()));
                PacketWriter reply;
                synchronized (this) {
                    reply = answer(request);
                }
                reply.writeTo(new DataOutputStream(socket.getOutputStream()), CryptoHelper.key);
            } catch (IOException e) {
                if (!server.isClosed()) {
                    ErrorLog.log(e);
                }
            }
        }
    }

    private PacketWriter answer(PacketReader request) throws IOException {
        switch (request.packetId) {
            case AccountApi.LOGIN: {
                String name = findUser(request.readStringAt(0));
                if (name == null) {
                    return fail(request, 2011);
                }
                if (!passwords.get(name).equals(request.readStringAt(1))) {
                    return fail(request, 2012);
                }
                String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                tokens.put(token, name);
                PacketWriter reply = user(request, name);
                reply.writeStringEntry(3, token);
                return reply;
            }
            case AccountApi.CREATE: {
                String name = request.readStringAt(0);
                String email = request.readStringAt(1);
                if (name.length() < 4 || !AccountApi.isValidUsernameChars(name)) {
                    return fail(request, 2003);
                }
                if (findUser(name) != null) {
                    return fail(request, 2001);
                }
                if (!AccountApi.isValidEmail(email)) {
                    return fail(request, 2005);
                }
                if (findUser(email) != null) {
                    return fail(request, 2002);
                }
                passwords.put(name, request.readStringAt(2));
                emails.put(name, email);
                nicknames.put(name, name);
                ids.put(name, System.currentTimeMillis());
                return ok(request);
            }
            case AccountApi.CREDENTIALS: {
                String name = tokens.get(request.readStringAt(0));
                String newName = request.readStringAt(1);
                if (name == null) {
                    return fail(request, 2010);
                }
                if (!newName.equals(name) && findUser(newName) != null) {
                    return fail(request, 2001);
                }
                passwords.put(newName, request.readStringAt(2));
                if (!newName.equals(name)) {
                    passwords.remove(name);
                    emails.put(newName, emails.remove(name));
                    nicknames.put(newName, nicknames.remove(name));
                    ids.put(newName, ids.remove(name));
                }
                tokens.values().removeIf(name::equals);
                return ok(request);
            }
            case AccountApi.SEND_CODE: {
                String name = findUser(request.readStringAt(0));
                if (name == null) {
                    return fail(request, 2032);
                }
                if (emails.get(name).isEmpty()) {
                    return fail(request, 2034);
                }
                if (!emails.get(name).equalsIgnoreCase(request.readStringAt(1))) {
                    return fail(request, 2030);
                }
                if (sentCodes.containsKey(name)) {
                    return fail(request, 2031);
                }
                sentCodes.put(name, 100000 + random.nextInt(900000));
                return ok(request);
            }
            case AccountApi.VERIFY_CODE: {
                String name = findUser(request.readStringAt(0));
                Integer code = name == null ? null : sentCodes.get(name);
                if (code == null || code != request.readIntAt(1)) {
                    return fail(request, 2033);
                }
                sentCodes.remove(name);
                String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
                sentPasswords.put(name, password);
                passwords.put(name, CryptoHelper.hashPassword(password));
                PacketWriter reply = ok(request);
                reply.writeLongEntry(2, System.currentTimeMillis() + 24 * 3600 * 1000L);
                return reply;
            }
            case AccountApi.USER: {
                String name = tokens.get(request.readStringAt(0));
                return name == null ? fail(request, 2010) : user(request, name);
            }
            case AccountApi.NICKNAME: {
                String name = tokens.get(request.readStringAt(0));
                if (name == null) {
                    return fail(request, 2010);
                }
                nicknames.put(name, request.readStringAt(1));
                return user(request, name);
            }
            case AccountApi.EMAIL: {
                String name = tokens.get(request.readStringAt(0));
                String email = request.readStringAt(1);
                if (name == null) {
                    return fail(request, 2010);
                }
                String owner = findUser(email);
                if (owner != null && !owner.equals(name)) {
                    return fail(request, 2002);
                }
                emails.put(name, email);
                return user(request, name);
            }
            case 16: {
                String name = tokens.get(request.readStringAt(0));
                if (name == null) {
                    return fail(request, 2010);
                }
                int plan = request.readUShort();
                int mode = request.readByte();
                PacketWriter reply = ok(request);
                reply.writeString("order-" + name + "-" + plan + "-" + mode);
                return reply;
            }
            case 17: {
                PacketWriter reply = ok(request);
                reply.writeByte(2);
                reply.writeString("Questions about payments: member@mail.example");
                reply.writeString("VIP, 1 month");
                reply.writeUShort(1);
                reply.writeString("VIP, 1 year");
                reply.writeUShort(12);
                return reply;
            }
            case AccountApi.PURCHASE:
                return fail(request, 2040);
            case AccountApi.ACTIVATE:
                return fail(request, 2021);
            case AccountApi.KEY_PAIR:
                return fail(request, 0);
            default:
                return fail(request, 2000);
        }
    }

    /** The account of a username or an email address, or null. */
    private String findUser(String nameOrEmail) {
        if (passwords.containsKey(nameOrEmail)) {
            return nameOrEmail;
        }
        for (Map.Entry<String, String> e : emails.entrySet()) {
            if (e.getValue().equalsIgnoreCase(nameOrEmail)) {
                return e.getKey();
            }
        }
        return null;
    }

    private PacketWriter ok(PacketReader request) throws PacketException {
        PacketWriter reply = new PacketWriter(request.packetId);
        reply.writeByteEntry(0, 0);
        return reply;
    }

    private PacketWriter fail(PacketReader request, int code) throws PacketException {
        PacketWriter reply = new PacketWriter(request.packetId);
        reply.writeByteEntry(0, code == 2010 ? 1 : 2);
        reply.writeIntEntry(1, code);
        return reply;
    }

    /** Success with the account in entry 2: never VIP, never activated. */
    private PacketWriter user(PacketReader request, String name) throws PacketException {
        PacketWriter reply = ok(request);
        long id = ids.get(name);
        reply.addEntry(2);
        reply.writeString(name);
        reply.writeString(nicknames.get(name));
        reply.writeString(emails.get(name));
        writeLong(reply, 0);
        writeLong(reply, id);
        writeLong(reply, id);
        reply.writeByte(0);
        writeLong(reply, id);
        return reply;
    }

    private static void writeLong(PacketWriter writer, long value) {
        writer.writeInt((int) value);
        writer.writeInt((int) (value >>> 32));
    }
}
