package com.huawei.it.xinsheng.lib.widget.interfaces;

/**
 * Called when a switch changes its checked state.
 */
public interface OnChangedListener {
    void OnChanged(boolean checkState);
}
