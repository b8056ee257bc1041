package com.huawei.it.xinsheng.lib.publics.news.im.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a service account's menu bar; children, when present, open as a sub menu.
 */
public class ServiceMenuInfoBean implements Serializable {

    public String id;
    public String name;
    public List<ServiceMenuChildrenBean> children;

    public static class ServiceMenuChildrenBean implements Serializable {
        public String id;
        public String name;
    }
}
