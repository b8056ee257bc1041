/*
 * Holds the status code and description given to the constructor, plus the permission list. The
 * list starts empty, and setListResult turns null into a new empty list, so getListResult returns
 * a list ready to iterate.
 */
package com.huawei.it.xinsheng.lib.publics.cirle.bean;

import java.util.ArrayList;

/**
 * Reply of Group/getPopedoms: code, desc and the permissions.
 */
public class CirclePopedomsResultObject {

    private int code;
    private String desc;
    private ArrayList<CirclePopedomsResult> listResult = new ArrayList<CirclePopedomsResult>();

    public CirclePopedomsResultObject(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<CirclePopedomsResult> getListResult() {
        return listResult;
    }

    public void setListResult(ArrayList<CirclePopedomsResult> listResult) {
        this.listResult = listResult == null ? new ArrayList<CirclePopedomsResult>() : listResult;
    }
}
