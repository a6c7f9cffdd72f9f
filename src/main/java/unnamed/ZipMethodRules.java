package unnamed;

import java.util.Locale;
import java.util.zip.ZipEntry;

/**
 * Chooses the compression method of an entry when a ZIP is optimized: the resource table and
 * files that are compressed already are stored, everything else is deflated.
 */
final class ZipMethodRules {

    private static final String[] STORED_SUFFIXES = {
            ".jpg", ".jpeg", ".png", ".gif", ".webp", ".wav", ".mp2", ".mp3", ".ogg", ".aac", ".mpg",
            ".mpeg", ".mid", ".midi", ".smf", ".jet", ".rtttl", ".imy", ".xmf", ".mp4", ".m4a",
            ".m4v", ".3gp", ".3gpp", ".3g2", ".3gpp2", ".amr", ".awb", ".wma", ".wmv", ".webm",
            ".mkv", ".zip", ".jar", ".apk", ".gz", ".7z", ".rar"
    };

    private ZipMethodRules() {
    }

    static int methodFor(String name) {
        if (name.equals("resources.arsc")) {
            return ZipEntry.STORED;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : STORED_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return ZipEntry.STORED;
            }
        }
        return ZipEntry.DEFLATED;
    }
}
