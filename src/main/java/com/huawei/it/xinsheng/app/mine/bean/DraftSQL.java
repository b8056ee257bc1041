/*
 * Builds SQL condition strings for PaperDraftTable by joining column names with integer arguments;
 * these methods only return text and run no query themselves.
 */
package com.huawei.it.xinsheng.app.mine.bean;

public class DraftSQL {
    public static final String DRAFT_TABLE_NAME = "PaperDraftTable";

    public static final String DRAFT_UID = "uid";
    public static final String DRAFT_SORTID = "sortId";
    public static final String DRAFT_CREAT_TIME = "createDate";

    /**
     * Matches every row whose createDate equals the earliest one for the given uid and sortId; uid
     * 5 and sortId 2 give "createDate = (select MIN(createDate) from PaperDraftTable where uid = 5
     * AND sortId = 2 )", and rows tied at that time all match.
     */
    public static String getDraftDeleteEarlistRecode(int uid, int sortId) {
        return DRAFT_CREAT_TIME + " = " + "(select MIN(" + DRAFT_CREAT_TIME + ") from " + DRAFT_TABLE_NAME
                + " where " + DRAFT_UID + " = " + uid + " AND " + DRAFT_SORTID + " = " + sortId + " )";
    }


    public static String getDraftIdSelection(int position) {
        return "ID" + "=" + position;
    }

    /**
     * 获取所有草稿
     *
     * @param uid 用户uid
     * @return 响应
     */
    public static String getPaperDraftResultByOrder(int uid) {
        // The ORDER BY clause rides inside the condition string, so uid 7 gives "(uid = 7) ORDER
        // BY createDate DESC".
        return "(" + DRAFT_UID + " = " + uid + ")" + " ORDER BY " + DRAFT_CREAT_TIME + " DESC";
    }

    public static String getDraftByUid(int uid){
        return DRAFT_UID + " = " + uid;
     }


    /**
     * 计算某人的草稿的数目
     *
     * @param uid 用户uid
     * @return 响应
     */
    public static String getPaperDraftCount(int uid) {
        return "(" + DRAFT_UID + " = " + uid + ")";
    }
}
