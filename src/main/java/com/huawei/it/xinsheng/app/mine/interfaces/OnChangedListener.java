package com.huawei.it.xinsheng.app.mine.interfaces;

public interface OnChangedListener {
    /**
     * Implementers must match the capitalised name OnChanged exactly.
     */
    void OnChanged(boolean check);
}
