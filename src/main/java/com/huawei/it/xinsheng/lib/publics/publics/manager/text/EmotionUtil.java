package com.huawei.it.xinsheng.lib.publics.publics.manager.text;

import android.content.Context;
import android.text.SpannableString;

/**
 * Text with face codes. Faces are kept as their codes in this build.
 */
public class EmotionUtil {

    public static CharSequence handleFaceSpanable(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }
}
