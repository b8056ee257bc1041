/*
 * Declares an empty class, annotated to suppress lint's new-API warnings.
 */
package com.huawei.it.xinsheng.app.mine.utils;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class DeviceNamePreferencesUtil {
}
