/*
 * Holds query-string fragments for group requests: a mod prefix starting with '?' and act suffixes
 * starting with '&', which are meant to be appended after it.
 */
package com.huawei.it.xinsheng.app.mine.utils;

/**
 * @功能描述：生活圈模块http请求时常用的变量<br/>
 */

public class CircleLinkConst {
    public final static String CIRCLE_ADD_TOPIC_ACTION = "&act=addTopic";
    public final static String CIRCLE_DETAIL_ACTION = "&act=detail";
    //圈相册  评论列表
    public final static  String CIRCLE_PHOTO_COMMENT_ACTION = "&act=imgComments";
    public final static String CIRCLE_PHOTO_ADD_COMMENT_ACTION = "&act=addImgComment";

    public final static String HTTP_CIRCLE_REQUEST_MOD = "?app=mobile&mod=Group";
    /**
     * Differs from the previous prefix only in the case of the mod value.
     */
    public final static String HTTP_CIRCLE_LREQUEST_MOD = "?app=mobile&mod=group";
}
