package com.huawei.it.xinsheng.lib.publics.news.bean;

import z.td.component.bean.base.BaseBean;

/**
 * Reply of notify/spaceHead: the head card of someone's space.
 */
public class SpaceHeadBean extends BaseBean {

    /** isfollow of a mask I follow */
    public static final String STATUS_FOLLOW = "2";
    public static final String STATUS_NO_FOLLOW = "1";

    public SpaceHeadBeanResult result;
}
