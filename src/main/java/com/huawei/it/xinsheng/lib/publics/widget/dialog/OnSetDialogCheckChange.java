package com.huawei.it.xinsheng.lib.publics.widget.dialog;

/**
 * Reports the label of the option picked in a settings dialog.
 */
public interface OnSetDialogCheckChange {
    void onChange(String label);
}
