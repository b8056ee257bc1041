package com.huawei.it.xinsheng.lib.publics.widget.bottom.impl;

/**
 * Entries of the attachment panel.
 */
public interface OnAttachCallBackListener {
    void onOpenExplorer();

    void onSelectePhoto();

    void onOpenCamera();
}
