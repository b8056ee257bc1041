/*
 * Holds one page of the comment-reply list response: a status code, a description, the total
 * count, the current page number and that page's PaperReplyItemBean entries, each read and written
 * through VOUtil.get.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import java.util.List;

import z.td.component.bean.base.BaseBean;

/**
 * Description : 评论回复列表请求bean
 */

public class PaperReplyRequestBean extends BaseBean {

    /**
     * 描述
     */
    private String desc;
    /**
     * 总条数
     */
    private int count;
    /**
     * 当前页
     */
    private int current;
    /**
     * code
     */
    private int code;

    /**
     * Holds only the entries of the current page, while count is the total across all pages, so
     * the size of result can be smaller than count.
     */
    private List<PaperReplyItemBean> result;

    public String getDesc() {
        return VOUtil.get(desc);
    }

    public void setDesc(String desc) {
        this.desc = VOUtil.get(desc);
    }

    public int getCount() {
        return VOUtil.get(count);
    }

    public void setCount(int count) {
        this.count = VOUtil.get(count);
    }

    public int getCurrent() {
        return VOUtil.get(current);
    }

    public void setCurrent(int current) {
        this.current = VOUtil.get(current);
    }

    public int getCode() {
        return VOUtil.get(code);
    }

    public void setCode(int code) {
        this.code = VOUtil.get(code);
    }

    public List<PaperReplyItemBean> getResult() {
        return VOUtil.get(result);
    }

    public void setResult(List<PaperReplyItemBean> result) {
        this.result = VOUtil.get(result);
    }
}
