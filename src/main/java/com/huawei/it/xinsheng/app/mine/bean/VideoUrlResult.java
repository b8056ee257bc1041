/*
 * Carries one converted video URL string, set and read through a plain getter and setter.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import z.td.component.bean.base.BaseBean;

/**
 * 视频转换信息
 */
public class VideoUrlResult extends BaseBean {

    private String converUrl;
    public String getConverUrl() {
        return converUrl;
    }
    public void setConverUrl(String converUrl) {
        this.converUrl = converUrl;
    }
}
