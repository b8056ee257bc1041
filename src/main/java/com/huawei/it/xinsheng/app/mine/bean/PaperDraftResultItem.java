/*
 * Pairs a paper draft with a checked flag. Both values live in a private Inner object created with
 * the item, so every getter and setter reads or writes through that single Inner.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.paper.bean.PaperDraftResult;

import z.td.component.bean.base.BaseBean;

public class PaperDraftResultItem extends BaseBean {
    private Inner inner = new Inner();

    /**
     * checkedStatus is unboxed into Inner's boolean field, so a null argument throws.
     */
    public PaperDraftResultItem(PaperDraftResult result, Boolean checkedStatus) {
        inner.result = result;
        inner.checkedStatus = checkedStatus;
    }

    public PaperDraftResult getResult() {
        return inner.result;
    }

    public void setResult(PaperDraftResult result) {
        this.inner.result = result;
    }

    public boolean isCheckedStatus() {
        return inner.checkedStatus;
    }

    public void setCheckedStatus(boolean checkedStatus) {
        this.inner.checkedStatus = checkedStatus;
    }

    public class Inner extends BaseBean {
        private PaperDraftResult result;
        private boolean checkedStatus;
    }
}
