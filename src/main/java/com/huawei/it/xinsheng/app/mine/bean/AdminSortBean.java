/*
 * Holds a parsed response: result wraps mobile_index_content, a list of AdvForumResult entries
 * that starts empty rather than null.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.bbs.bean.AdvForumResult;

import java.util.ArrayList;
import java.util.List;

import z.td.component.bean.base.BaseBean;

public class AdminSortBean extends BaseBean{
    public WarpBaseBean result;

    public static class WarpBaseBean extends BaseBean {
        public List<AdvForumResult> mobile_index_content = new ArrayList<>(0);
    }
}
