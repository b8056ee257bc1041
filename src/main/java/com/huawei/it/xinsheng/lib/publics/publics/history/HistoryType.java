package com.huawei.it.xinsheng.lib.publics.publics.history;

import com.huawei.it.xinsheng.lib.publics.publics.viewedGrayscale.InsertHistoryDaoUtils;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import z.td.component.utils.LogUtil;

/**
 * The kinds of local browsing history. The reading screens record what was opened through
 * {@link #add(JSONObject)} (the item's list row, as PersonalResult reads it); the history
 * screens list and delete them per mask.
 */
public enum HistoryType {
    FORUM("forum"),
    CIRCLE("circle"),
    VIDEO("video");

    /** records kept per kind and mask */
    public static final int MAX_COUNT = 200;
    private static final String TAG = "HistoryType";

    private final String type;

    HistoryType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** Records the item of row as viewed now under the current nick. */
    public void add(JSONObject row) {
        if (row == null) {
            return;
        }
        PersonalResult result = read(row.toString());
        String itemId = result == null ? null : itemId(result);
        if (itemId == null || itemId.length() == 0) {
            return;
        }
        InsertHistoryDaoUtils dao = InsertHistoryDaoUtils.getInsertHistoryDaoUtils();
        dao.insertHistory(type, itemId, row.toString());
        dao.trim(type, dao.getMaskId(), MAX_COUNT);
    }

    /** The records of this kind under maskId, most recently viewed first. */
    public ArrayList<PersonalResult> getHistories(String maskId) {
        ArrayList<PersonalResult> list = new ArrayList<PersonalResult>();
        List<String> rows = InsertHistoryDaoUtils.getInsertHistoryDaoUtils().queryHistories(type, maskId);
        for (String row : rows) {
            PersonalResult result = read(row);
            if (result != null) {
                list.add(result);
            }
        }
        return list;
    }

    /** Removes the records of the given items under the current nick. */
    public void delete(List<PersonalResult> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (PersonalResult result : results) {
            String itemId = itemId(result);
            if (itemId != null) {
                ids.add(itemId);
            }
        }
        InsertHistoryDaoUtils dao = InsertHistoryDaoUtils.getInsertHistoryDaoUtils();
        dao.deleteHistories(type, dao.getMaskId(), ids);
    }

    /**
     * Follows a nick switch: later records go under the new current nick, whose history is kept
     * to its size limit.
     */
    public static void init() {
        InsertHistoryDaoUtils dao = InsertHistoryDaoUtils.getInsertHistoryDaoUtils();
        dao.changeMaskId(null);
        for (HistoryType historyType : values()) {
            dao.trim(historyType.type, dao.getMaskId(), MAX_COUNT);
        }
    }

    private String itemId(PersonalResult result) {
        return this == VIDEO ? result.getVideoId() : result.getTid();
    }

    private static PersonalResult read(String row) {
        try {
            PersonalResult result = new PersonalResult();
            result.initData(new JSONObject(row));
            return result;
        } catch (Exception e) {
            LogUtil.developerLog(TAG, "bad history row: " + e.getMessage());
            return null;
        }
    }
}
