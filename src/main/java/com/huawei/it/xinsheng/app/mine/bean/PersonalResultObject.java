/*
 * Holds a list of PersonalResult items, which starts as an empty list when built with no
 * arguments.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;

import java.util.ArrayList;

public class PersonalResultObject {
	private ArrayList<PersonalResult> resultList = new ArrayList<>();

	public PersonalResultObject() {
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show through getResultList.
	 */
	public PersonalResultObject(ArrayList<PersonalResult> returndata) {
		resultList = returndata;
	}

	public ArrayList<PersonalResult> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<PersonalResult> resultList) {
		this.resultList = resultList;
	}

}
