/*
 * Holds the medal center reply as groups, each with a name, a title and its medals. Both lists
 * start empty, so a wrapper built here can be iterated before anything is added.
 */
package com.huawei.it.xinsheng.lib.publics.bbs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import z.td.component.bean.base.BaseBean;

/**
 * Reply of Notify/medalCenter: the medals in groups.
 */
public class MedalWrapper extends BaseBean {

    public List<MedalBean> result = new ArrayList<MedalBean>();

    public static class MedalBean implements Serializable {
        public String name;
        public String title;
        public List<MedalResult> list = new ArrayList<MedalResult>();
    }
}
