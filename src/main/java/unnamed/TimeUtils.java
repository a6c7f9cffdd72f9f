package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats file dates in the pattern chosen by the date_time_format setting (an index into
 * PATTERNS; out-of-range values mean the first one).
 */
public final class TimeUtils {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm",
            "MM/dd/yyyy HH:mm",
            "dd/MM/yyyy HH:mm",
    };

    private static SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERNS[0], Locale.US);

    private TimeUtils() {
    }

    public static synchronized void setFormat(int index) {
        if (index < 0 || index >= PATTERNS.length) {
            index = 0;
        }
        dateFormat = new SimpleDateFormat(PATTERNS[index], Locale.US);
    }

    /** The date of time (milliseconds since the epoch) in the chosen pattern. */
    public static synchronized String format(long time) {
        return dateFormat.format(new Date(time));
    }
}
