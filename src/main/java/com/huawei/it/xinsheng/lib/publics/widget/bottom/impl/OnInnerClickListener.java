package com.huawei.it.xinsheng.lib.publics.widget.bottom.impl;

/**
 * Clicks on the face and attachment buttons of the input bar.
 */
public interface OnInnerClickListener {
    void onFaceClick();

    boolean onAttach();
}
