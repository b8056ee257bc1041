package com.huawei.it.xinsheng.lib.publics.news.im.engine;

import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServicePush_XMLDBBean;

import java.util.List;

/**
 * Local store of service account messages.
 */
public interface ServiceMsgEngineAble {

    /** stores the message and returns its row id (-1 on failure) */
    long addMsg(ServicePush_XMLDBBean bean);

    /** deletes every message of a node */
    void delMsg(String nodeId);

    void delMsgById(String id);

    /** the newest message of a node, or null */
    ServicePush_XMLDBBean getLatelyMsg(String nodeId);

    /**
     * One page of a node's messages. p is the page (1 = first; 0 is read as 1), limit the page
     * size, order "desc" (newest first) or "asc".
     */
    List<ServicePush_XMLDBBean> getLatelyMsgs(String p, String limit, String order, String nodeId);

    /**
     * The picture messages of a node in the given order; sent 0 gives only received pictures,
     * any other value received and sent ones.
     */
    List<ServicePush_XMLDBBean> getImageMsg(String nodeId, String order, int sent);

    void upReadState(String id, String state);

    void upReadAllState(String nodeId, String state);

    /** number of unread messages of a node */
    int getUnreadCount(String nodeId);
}
