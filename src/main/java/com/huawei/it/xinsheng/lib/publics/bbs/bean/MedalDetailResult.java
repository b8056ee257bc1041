/*
 * Carries the single medal of the reply in result, with status from BaseBean.
 */
package com.huawei.it.xinsheng.lib.publics.bbs.bean;

import z.td.component.bean.base.BaseBean;

/**
 * Reply of Notify/medalDetail.
 */
public class MedalDetailResult extends BaseBean {

    public MedalResult result;
}
