package com.huawei.it.xinsheng.lib.publics.publics.bean;

/**
 * The style of a separator line under a row (the row's lineType).
 */
public class LineBean {

    public int lineType;

    public LineBean(int lineType) {
        this.lineType = lineType;
    }

    public int getLineType() {
        return lineType;
    }
}
