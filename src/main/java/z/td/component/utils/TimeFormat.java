package z.td.component.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date patterns. A time value may be a timestamp in seconds or milliseconds (numeric) or a date
 * text such as "yyyy-MM-dd HH:mm:ss".
 */
public enum TimeFormat {
    yyyy_MM_dd_HH_mm_ss("yyyy-MM-dd HH:mm:ss"),
    yyyy_MM_dd_HH_mm("yyyy-MM-dd HH:mm"),
    yyyy_MM_dd("yyyy-MM-dd"),
    MM_dd_HH_mm("MM-dd HH:mm"),
    HH_mm("HH:mm");

    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};

    private final String pattern;

    TimeFormat(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    /** Formats a timestamp (seconds or milliseconds) with this pattern. */
    public String toString(long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
    }

    /**
     * The time truncated to this pattern, in milliseconds; e.g. with yyyy_MM_dd every time of one
     * day gives the same value. -1 when the text is no time.
     */
    public long toLong(String time) {
        long millis = parseMillis(time);
        if (millis < 0) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return format.parse(format.format(new Date(millis))).getTime();
        } catch (ParseException e) {
            return millis;
        }
    }

    /** Seconds (below 10^11) become milliseconds; milliseconds stay. */
    static long toMillis(long time) {
        return Math.abs(time) < 100000000000L ? time * 1000L : time;
    }

    /** Milliseconds of a numeric timestamp or a date text; -1 when neither. */
    static long parseMillis(String time) {
        if (time == null) {
            return -1;
        }
        String text = time.trim();
        if (text.length() == 0) {
            return -1;
        }
        try {
            return toMillis(Long.parseLong(text));
        } catch (NumberFormatException e) {
            // not numeric: try the date patterns
        }
        for (String p : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(p, Locale.getDefault());
            format.setLenient(false);
            try {
                return format.parse(text).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return -1;
    }
}
