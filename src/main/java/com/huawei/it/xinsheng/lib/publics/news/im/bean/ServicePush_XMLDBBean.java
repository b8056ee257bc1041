package com.huawei.it.xinsheng.lib.publics.news.im.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import z.td.component.bean.base.BaseBean;

/**
 * A service account message as stored locally (ServiceMsgEngine). bean.content is the JSON of a
 * ServiceMSGPayload.
 */
public class ServicePush_XMLDBBean implements Serializable {

    public String _id;
    /** "0" unread, "1" read */
    public String msgState = "0";
    /** MsgType of the payload */
    public String msgType;
    public PushItem bean = new PushItem();

    public static class PushItem implements Serializable {
        public String item_id;
        public String items_node;
        public String message_id;
        public String message_from;
        public String message_to;
        public String content;
        public String cTime;
    }

    /**
     * A page of stored messages.
     */
    public static class ServicePush_XMLDBBeanWapper extends BaseBean {
        public List<ServicePush_XMLDBBean> result = new ArrayList<ServicePush_XMLDBBean>();
    }
}
