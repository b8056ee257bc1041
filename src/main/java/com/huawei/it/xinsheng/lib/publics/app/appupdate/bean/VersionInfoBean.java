package com.huawei.it.xinsheng.lib.publics.app.appupdate.bean;

import java.io.Serializable;

import z.td.component.bean.base.BaseBean;

/**
 * The newest version of the app.
 */
public class VersionInfoBean implements Serializable {

    public String versionName;
    public int versionCode;
    /** where the package is downloaded from */
    public String url;
    public String description;
    /** "1" when the user must update */
    public String forceUpdate = "0";

    /**
     * Reply of the version check: update "1" with result when a newer version exists, else "0".
     */
    public static class VersionInfoWapper extends BaseBean {
        public String update = "0";
        public VersionInfoBean result;
    }
}
