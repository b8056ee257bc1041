/*
 * Pairs a list of Nick entries with a count. The constructor and the setter both copy the given
 * list into a new ArrayList and turn null into an empty list, so later changes to the caller's
 * list are not seen here.
 */
package com.huawei.it.xinsheng.lib.publics.publics.bean;

import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;

import java.util.ArrayList;
import java.util.List;

/**
 * My nick names (space/maskList) and how many of them post as a user.
 */
public class TNickListResultObject {

    private List<Nick> resultList = new ArrayList<Nick>();
    private int publishUserNum;

    public TNickListResultObject() {
    }

    public TNickListResultObject(List<Nick> resultList, int publishUserNum) {
        setResultList(resultList);
        this.publishUserNum = publishUserNum;
    }

    /** an ArrayList, never null */
    public List<Nick> getResultList() {
        // The internal list itself is returned, so changes made through it alter this object.
        return resultList;
    }

    public void setResultList(List<Nick> resultList) {
        this.resultList = resultList == null ? new ArrayList<Nick>() : new ArrayList<Nick>(resultList);
    }

    public int getPublishUserNum() {
        return publishUserNum;
    }

    public void setPublishUserNum(int publishUserNum) {
        this.publishUserNum = publishUserNum;
    }
}
