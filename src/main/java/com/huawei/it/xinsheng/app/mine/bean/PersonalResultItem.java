/*
 * Pairs a PersonalResult with a checked flag, one entry for each selectable personalized avatar.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;

/**
 * 个性化头像选择result项
 *
 */
public class PersonalResultItem {
    private PersonalResult result;
    private boolean checkedStatus;

    /**
     * checkedStatus is a boxed Boolean that is unboxed into the primitive field, so passing null
     * throws NullPointerException; result is stored without VOUtil.get, unlike in setResult.
     */
    public PersonalResultItem(PersonalResult result, Boolean checkedStatus) {
        this.result = result;
        this.checkedStatus = checkedStatus;
    }
    public PersonalResult getResult() {
        return VOUtil.get(result);
    }

    public void setResult(PersonalResult result) {
        this.result = VOUtil.get(result);
    }

    public boolean isCheckedStatus() {
        return VOUtil.get(checkedStatus);
    }

    public void setCheckedStatus(boolean checkedStatus) {
        this.checkedStatus = VOUtil.get(checkedStatus);
    }
}
