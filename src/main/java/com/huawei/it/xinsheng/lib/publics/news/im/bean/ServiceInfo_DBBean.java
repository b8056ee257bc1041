package com.huawei.it.xinsheng.lib.publics.news.im.bean;

import java.io.Serializable;

/**
 * A service account as cached locally (ServiceInfoEngine): name, description, icon and menu JSON.
 */
public class ServiceInfo_DBBean implements Serializable {

    public String _id;
    /** node id of the account */
    public String items_node;
    public String nodename;
    public String nodedes;
    public String nodeicon;
    /** the account's menu, a JSON array of ServiceMenuInfoBean */
    public String nodeMenu;
}
