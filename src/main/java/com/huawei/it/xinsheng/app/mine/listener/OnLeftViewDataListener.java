package com.huawei.it.xinsheng.app.mine.listener;

/**
 * Has a single method, which returns a name string.
 */
public interface OnLeftViewDataListener {

    /**
     * 传入需要显示的数据的从服务器获取的名称
     */
    public String getModuleTitleName();
}
