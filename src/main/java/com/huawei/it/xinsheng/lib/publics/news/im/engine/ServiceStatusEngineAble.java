package com.huawei.it.xinsheng.lib.publics.news.im.engine;

import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceStatus_DBBean;

/**
 * Local switches of service accounts, per mask.
 */
public interface ServiceStatusEngineAble {

    /** inserts or updates the switches of bean.items_node for bean.maskId */
    void updateServiceInfoByNodeId(ServiceStatus_DBBean bean);

    /** whether new messages of the node are notified for the current mask (default true) */
    boolean getServiceMsgNotify(String nodeId);
}
