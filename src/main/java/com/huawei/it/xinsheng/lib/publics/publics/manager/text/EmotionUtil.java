package com.huawei.it.xinsheng.lib.publics.publics.manager.text;

import android.content.Context;

import com.huawei.it.xinsheng.app.mine.ExpressionManager;

/**
 * Text with face codes ("[face:n]") shown as the face pictures.
 */
public class EmotionUtil {

    public static CharSequence handleFaceSpanable(Context context, String text) {
        return ExpressionManager.handleFaceSpanable(context, text);
    }
}
