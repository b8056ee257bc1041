/*
 * Holds a file's path and name plus a selected flag and a divider flag; every getter and setter
 * passes its value through VOUtil.get.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import z.td.component.bean.base.BaseBean;

public class FileBean extends BaseBean {

    private String path;
    private String name;
    private boolean selected;
    private boolean isDividers;

    public String getPath() {
        return VOUtil.get(path);
    }

    public void setPath(String path) {
        this.path = VOUtil.get(path);
    }

    public String getName() {
        return VOUtil.get(name);
    }

    public void setName(String name) {
        this.name = VOUtil.get(name);
    }

    public boolean isSelected() {
        return VOUtil.get(selected);
    }

    public void setSelected(boolean selected) {
        this.selected = VOUtil.get(selected);
    }

    public boolean isDividers() {
        return VOUtil.get(isDividers);
    }

    /**
     * setIsDividers pairs with isDividers and writes the same field; both boolean fields start as
     * false until set.
     */
    public void setIsDividers(boolean dividers) {
        isDividers = VOUtil.get(dividers);
    }
}
