/*
 * Two small string helpers: one puts text on the system clipboard and one tests for null or empty.
 */
package com.huawei.it.xinsheng.app.mine.utils;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 字符串工具类
 *
 */
public class StringUtils {
    /**
     * 复制文案到系统剪贴板
     *
     * @param context
     * @param str  复制文案
     */
    @SuppressLint("NewApi")
    public static void copy2Clipboard(Context context, String str) {
        // Above API 11 the content ClipboardManager is used; older systems get the text package
        // version, taken from the same system service.
        if (Build.VERSION.SDK_INT > 11) {// 防止闪退
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);// 获取剪贴板管理器
            clip.setText(str);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(str);
        }
    }

    /**
     * 判断字符串是否为Null或者是空字符串
     */
    public static boolean isEmptyOrNull(String content) {
        // The null test runs first, so equals is never called on null; whitespace-only text counts
        // as non-empty.
        return null == content || content.equals("");
    }
}
