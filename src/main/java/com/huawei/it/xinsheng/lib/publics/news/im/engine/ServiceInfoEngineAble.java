package com.huawei.it.xinsheng.lib.publics.news.im.engine;

import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceInfo_DBBean;

/**
 * Local cache of service account details.
 */
public interface ServiceInfoEngineAble {

    /** inserts the account or updates the fields of the given bean that are not null */
    void addServiceInfo(ServiceInfo_DBBean bean);

    /** the cached account, or null */
    ServiceInfo_DBBean getServiceInfoByNodeID(String nodeId);
}
