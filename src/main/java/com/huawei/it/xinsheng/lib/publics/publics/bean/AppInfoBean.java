package com.huawei.it.xinsheng.lib.publics.publics.bean;

import android.text.TextUtils;

import java.io.Serializable;

import z.td.component.bean.base.BaseBean;

/**
 * An app entry of AppCommend/apps (for my circles: a circle, param.data is its id).
 */
public class AppInfoBean extends BaseBean {

    private String id;
    private String title;
    private String icon;
    private String type;
    private Param param = new Param();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param == null ? new Param() : param;
    }

    /**
     * A placeholder entry with nothing to open (its place is taken by the recommendation page).
     */
    public boolean isEmptyData() {
        return param == null || TextUtils.isEmpty(param.data);
    }

    public static class Param implements Serializable {
        public String data;
    }
}
