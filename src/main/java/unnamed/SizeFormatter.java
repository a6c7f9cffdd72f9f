package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats a byte count for display in binary units with at most two decimals: 512 gives "512 B",
 * 1536 gives "1.5 KB" and 1048576 gives "1 MB".
 */
public final class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    private SizeFormatter() {
    }

    public static String format(long size) {
        if (size < 1024) {
            return size + " " + UNITS[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // A new DecimalFormat per call, since the lists format from more than one thread.
        DecimalFormat decimal = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return decimal.format(value) + " " + UNITS[unit];
    }
}
