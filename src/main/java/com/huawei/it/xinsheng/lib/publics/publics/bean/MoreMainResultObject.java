/*
 * Holds the parsed reply of the apps request. result stays null unless it is set, while the setter
 * keeps myCircle non-null by replacing null with an empty list.
 */
package com.huawei.it.xinsheng.lib.publics.publics.bean;

import java.io.Serializable;
import java.util.ArrayList;

import z.td.component.bean.base.BaseBean;

/**
 * Reply of AppCommend/apps.
 */
public class MoreMainResultObject extends BaseBean {

    public MoreMainResult result;

    public static class MoreMainResult implements Serializable {
        private ArrayList<AppInfoBean> myCircle = new ArrayList<AppInfoBean>();

        public ArrayList<AppInfoBean> getMyCircle() {
            return myCircle;
        }

        public void setMyCircle(ArrayList<AppInfoBean> myCircle) {
            this.myCircle = myCircle == null ? new ArrayList<AppInfoBean>() : myCircle;
        }
    }
}
