package z.td.component.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public final class StringUtil {

    private static final String TAG = "StringUtil";
    private static final String UTF_8 = "UTF-8";
    private static final Pattern HOME_PAGE = Pattern.compile("^https?://[^\\s/?#]+\\.[^\\s/?#]+(?:[/?#]\\S*)?$",
            Pattern.CASE_INSENSITIVE);

    private StringUtil() {
    }

    public static String encodeURL(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, UTF_8);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "encodeURL: " + e.getMessage());
            return text;
        }
    }

    public static String decodeURL(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, UTF_8);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LogUtil.e(TAG, "decodeURL: " + e.getMessage());
            return text;
        }
    }

    /**
     * Counts of a thousand and more as "1.2k" (one decimal, trailing ".0" dropped); smaller or
     * non-numeric values are returned as given, an empty value as "0".
     */
    public static String formatNumber2Kilo(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        String trimmed = number.trim();
        long value;
        try {
            value = Long.parseLong(trimmed);
        } catch (NumberFormatException e) {
            return number;
        }
        if (Math.abs(value) < 1000) {
            return String.valueOf(value);
        }
        BigDecimal kilo = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(1000), 1, RoundingMode.DOWN);
        return kilo.stripTrailingZeros().toPlainString() + "k";
    }

    /** Whether the text is a web page address (http or https) that the app can open. */
    public static boolean isHomePage(String text) {
        return !TextUtils.isEmpty(text) && HOME_PAGE.matcher(text.trim()).matches();
    }

    /** Joins key/value pairs as "k1=v1&k2=v2"; values are used as given. */
    public static String jointingUrlParams(String[] keyValues) {
        return jointingUrlParams(false, keyValues);
    }

    /** As above; with leadingAnd the result starts with "&", to be appended to a URL with a query. */
    public static String jointingUrlParams(boolean leadingAnd, String[] keyValues) {
        StringBuilder sb = new StringBuilder();
        if (keyValues == null) {
            return "";
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (sb.length() > 0 || leadingAnd) {
                sb.append('&');
            }
            sb.append(keyValues[i]).append('=').append(keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return sb.toString();
    }
}
