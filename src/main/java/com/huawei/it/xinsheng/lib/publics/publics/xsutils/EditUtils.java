/*
 * Reads trimmed text from text fields, treating a null field or null text as empty, and caps how
 * much can be typed.
 */
package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

public class EditUtils {

    /** The trimmed text of the field. */
    public static String getText(TextView edit) {
        return edit == null || edit.getText() == null ? "" : edit.getText().toString().trim();
    }

    public static boolean isEmpty(TextView edit) {
        return getText(edit).length() == 0;
    }

    public static void setMaxLength(EditText edit, int maxLength) {
        // Replaces any filters already on the field rather than adding to them.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
