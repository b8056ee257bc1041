package com.huawei.it.xinsheng.lib.publics.widget.bottom.impl;

import android.view.View;

/**
 * Lets the host choose which attachment entries (picture, camera, file) are shown.
 */
public interface OnSetHiddenModle {
    void setHiddenModle(View picShow, View cameraShow, View attachShow);
}
