package com.huawei.it.xinsheng.lib.publics.widget.bottom.impl;

/**
 * Asks the host to hide the soft keyboard when a panel opens.
 */
public interface OnCallBackKeyboardListener {
    void hideKeyboardEvent();
}
