/*
 * Pairs an attachment result with a boolean checked flag so that each attachment in a list can
 * carry its own selection state. Both values are set by the constructor and can be replaced
 * through the setters.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.bean.TAttachResult;

import z.td.component.bean.base.BaseBean;

public class TAttachResultItem extends BaseBean {
	private TAttachResult result;
	private boolean checkedStatus;

	public TAttachResultItem(TAttachResult result, boolean checkedStatus) {
		this.result = result;
		this.checkedStatus = checkedStatus;
	}

	public TAttachResult getResult() {
		return result;
	}

	public void setResult(TAttachResult result) {
		this.result = result;
	}

	public boolean isCheckedStatus() {
		return checkedStatus;
	}

	public void setCheckedStatus(boolean checkedStatus) {
		this.checkedStatus = checkedStatus;
	}

}
