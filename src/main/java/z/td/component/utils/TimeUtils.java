package z.td.component.utils;

import java.util.Calendar;

/**
 * Time texts for lists: absolute dates and "time ago" forms. Inputs may be timestamps in seconds
 * or milliseconds, or date texts (see TimeFormat).
 */
public final class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private TimeUtils() {
    }

    /** Now, as "yyyy-MM-dd HH:mm", for the pull-to-refresh "last updated" label. */
    public static String getUpdateTime() {
        return TimeFormat.yyyy_MM_dd_HH_mm.toString(System.currentTimeMillis());
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getStringDate() {
        return TimeFormat.yyyy_MM_dd_HH_mm_ss.toString(System.currentTimeMillis());
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentFomateTime() {
        return getStringDate();
    }

    /** The date ("yyyy-MM-dd") of the time; the text itself when it is no time. */
    public static String format(String time) {
        long millis = TimeFormat.parseMillis(time);
        return millis < 0 ? (time == null ? "" : time) : TimeFormat.yyyy_MM_dd.toString(millis);
    }

    /** "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String formatTime(String time) {
        long millis = TimeFormat.parseMillis(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (sameDay(now, then)) {
            return TimeFormat.HH_mm.toString(millis);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return TimeFormat.MM_dd_HH_mm.toString(millis);
        }
        return TimeFormat.yyyy_MM_dd_HH_mm.toString(millis);
    }

    /** Relative time of a time text; the text itself when it is no time. */
    public static String formatAgo11(String time) {
        long millis = TimeFormat.parseMillis(time);
        return millis < 0 ? (time == null ? "" : time) : getRelativeTime(millis);
    }

    /** Relative time of a timestamp in seconds or milliseconds. */
    public static String formatAgol(long time) {
        return getRelativeTime(time);
    }

    /**
     * "刚刚" under a minute, "N分钟前" under an hour, "N小时前" the same day, "昨天 HH:mm" the day
     * before, "MM-dd HH:mm" this year, else "yyyy-MM-dd".
     */
    public static String getRelativeTime(long time) {
        long millis = TimeFormat.toMillis(time);
        long nowMillis = System.currentTimeMillis();
        long diff = nowMillis - millis;
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowMillis);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (sameDay(now, then)) {
            return (diff / HOUR) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(nowMillis);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天 " + TimeFormat.HH_mm.toString(millis);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return TimeFormat.MM_dd_HH_mm.toString(millis);
        }
        return TimeFormat.yyyy_MM_dd.toString(millis);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
