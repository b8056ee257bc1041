package com.huawei.it.xinsheng.lib.publics.news.im.bean;

import java.io.Serializable;
import java.util.List;

import z.td.component.bean.base.BaseBean;

/**
 * Reply of the service account history URL: each item carries a payload, the JSON of a
 * ServiceMSGPayload.
 */
public class ServiceMessageBean extends BaseBean {

    public List<Items> items;

    public static class Items implements Serializable {
        public String id;
        public String node;
        public String payload;
        public String publisher;
        public String cTime;
    }
}
