package com.huawei.it.xinsheng.app.mine.utils;

import com.huawei.it.xinsheng.lib.publics.mine.listener.ZSerachable;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pinyin of Chinese text, for letter indexes and searching.
 */
public class Z_CNUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * The pinyin of a character, or null when it is not a Chinese character.
     */
    private static String pinyinOf(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return all == null || all.length == 0 ? null : all[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /**
     * The first letter of each character's pinyin (other characters as they are), without
     * spaces: "心声 app" -> "xsapp". "#" for empty text, so the result is never empty.
     */
    public static String getSimpleCharsOfStringByTrim(String str) {
        StringBuilder sb = new StringBuilder();
        if (str != null) {
            for (char c : str.trim().toCharArray()) {
                if (Character.isWhitespace(c)) {
                    continue;
                }
                String py = pinyinOf(c);
                sb.append(py == null ? c : py.charAt(0));
            }
        }
        return sb.length() == 0 ? "#" : sb.toString();
    }

    /**
     * The full pinyin of the text, without spaces: "心声" -> "xinsheng".
     */
    public static String getPinyinOfStringByTrim(String str) {
        StringBuilder sb = new StringBuilder();
        if (str != null) {
            for (char c : str.trim().toCharArray()) {
                if (Character.isWhitespace(c)) {
                    continue;
                }
                String py = pinyinOf(c);
                sb.append(py == null ? c : py);
            }
        }
        return sb.toString();
    }

    /**
     * The items whose text contains the key as typed, or whose pinyin or pinyin initials contain
     * it (case ignored), in list order.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ZSerachable> List<T> search(CharSequence key, List<ZSerachable> list) {
        List<T> result = new ArrayList<T>();
        if (key == null || list == null) {
            return result;
        }
        String k = key.toString().trim().toLowerCase(Locale.ROOT).replace(" ", "");
        if (k.length() == 0) {
            return result;
        }
        for (ZSerachable item : list) {
            String text = item == null ? null : item.getSerachStr();
            if (text == null) {
                continue;
            }
            if (text.toLowerCase(Locale.ROOT).contains(k)
                    || getPinyinOfStringByTrim(text).toLowerCase(Locale.ROOT).contains(k)
                    || getSimpleCharsOfStringByTrim(text).toLowerCase(Locale.ROOT).contains(k)) {
                result.add((T) item);
            }
        }
        return result;
    }
}
