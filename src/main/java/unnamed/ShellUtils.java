package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.PosixFilePermissions;

import bin.mt.mtza.App;

/**
 * The root shell: one long-lived process of the su command, which is the setting "su_command"
 * (default "su"). Commands are written to its input, and each answer ends with a marker line that
 * carries the exit code.
 */
public final class ShellUtils {

    private static final String MARKER = "--shell-utils-end--";
    private static ShellUtils instance;
    private static String instanceCommand;

    private final Process process;
    private final Writer input;
    private final BufferedReader output;

    private ShellUtils(Process process) {
        this.process = process;
        this.input = new OutputStreamWriter(process.getOutputStream());
        this.output = new BufferedReader(new InputStreamReader(process.getInputStream()));
    }

    /**
     * True when the su command starts and answers. A command that cannot be started, or a shell
     * that exits at once (root refused), gives false.
     */
    public static boolean isRootAvailable() {
        return getInstance() != null;
    }

    /**
     * The running root shell, started on first use and again after it has died or the setting
     * "su_command" has changed; null when none can be started.
     */
    public static synchronized ShellUtils getInstance() {
        String command = App.preferences.getString("su_command", "su").trim();
        if (instance != null && command.equals(instanceCommand) && instance.run("true") == 0) {
            return instance;
        }
        if (instance != null) {
            instance.process.destroy();
        }
        instance = null;
        if (command.length() == 0) {
            return null;
        }
        ShellUtils shell;
        try {
            shell = new ShellUtils(new ProcessBuilder(command.split("\\s+")).redirectErrorStream(true).start());
        } catch (IOException e) {
            return null;
        }
        if (shell.run("true") != 0) {
            shell.process.destroy();
            return null;
        }
        instance = shell;
        instanceCommand = command;
        return shell;
    }

    /**
     * Whether the shell may write to the path.
     */
    public boolean isPathWritable(String path) {
        return run("test -w " + quote(path)) == 0;
    }

    /**
     * Runs one command and returns its exit code, or -1 when the shell is gone.
     */
    public synchronized int run(String command) {
        try {
            input.write(command + "\necho " + MARKER + " $?\n");
            input.flush();
            String line;
            while ((line = output.readLine()) != null) {
                int at = line.indexOf(MARKER);
                if (at >= 0) {
                    return Integer.parseInt(line.substring(at + MARKER.length()).trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            // The shell is gone or answered out of turn.
        }
        return -1;
    }

    static String quote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    private static volatile String lastError = "";

    /**
     * Copies a file as root into target, readable by all. On failure it returns false and
     * lastError() tells why.
     */
    public static boolean copy(File source, File target) {
        ShellUtils shell = getInstance();
        if (shell == null) {
            lastError = "Root access is not available";
            return false;
        }
        int code = shell.run("cat " + quote(source.getPath()) + " > " + quote(target.getPath())
                + " && chmod 644 " + quote(target.getPath()));
        if (code == 0) {
            return true;
        }
        lastError = "Copy as root failed (exit code " + code + "): " + source.getPath();
        return false;
    }

    /** The message of the last failed copy. */
    public static String lastError() {
        return lastError;
    }

    /**
     * The permissions of path as nine characters ("rwxr-x---"), or "" when the file system does
     * not tell them.
     */
    public static String getPermissions(String path) {
        try {
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(path).toPath(), LinkOption.NOFOLLOW_LINKS));
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /**
     * The octal mode ("750") of nine permission characters; with ownerWrite the owner's write bit
     * is set as well.
     */
    public static String withWriteBit(String permissions, boolean ownerWrite) {
        StringBuilder mode = new StringBuilder();
        for (int i = 0; i < 9; i += 3) {
            int digit = 0;
            if (permissions.charAt(i) != '-') {
                digit |= 4;
            }
            if (permissions.charAt(i + 1) != '-' || (i == 0 && ownerWrite)) {
                digit |= 2;
            }
            if (permissions.charAt(i + 2) != '-') {
                digit |= 1;
            }
            mode.append(digit);
        }
        return mode.toString();
    }

    /** Sets the mode (octal, as chmod takes it) of path as root; nothing happens without root. */
    public static void chmod(String path, String mode) {
        ShellUtils shell = getInstance();
        if (shell != null) {
            shell.run("chmod " + quote(mode) + " " + quote(path));
        }
    }
}
