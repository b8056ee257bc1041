/*
 * Holds the page number read by getAdminHeadlinesUrl, passing the value through VOUtil.get on both
 * set and get.
 */
package com.huawei.it.xinsheng.app.mine.http;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

/**
 * @Description：管理员头条接口请求参数（APP）
 */
public class RequestAdminParameter {
    /**
     * 页码
     */
    private String p;
    public String getP() {
        return (String) VOUtil.get(p);
    }

    public void setP(String p) {
        this.p = (String) VOUtil.get(p);
    }
}
