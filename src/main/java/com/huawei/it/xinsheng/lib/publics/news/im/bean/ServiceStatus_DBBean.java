package com.huawei.it.xinsheng.lib.publics.news.im.bean;

import java.io.Serializable;

/**
 * Local switches of a service account for one mask (ServiceStatusEngine).
 */
public class ServiceStatus_DBBean implements Serializable {

    public String _id;
    public String items_node;
    public String maskId;
    /** "1" notify new messages, "0" do not */
    public String msgnotifyFlag = "1";
}
