/*
 * Callback interface with one no-argument onChange notification method.
 */
package com.huawei.it.xinsheng.app.mine.interfaces;

public interface ChangeListener {
    void onChange();
}
