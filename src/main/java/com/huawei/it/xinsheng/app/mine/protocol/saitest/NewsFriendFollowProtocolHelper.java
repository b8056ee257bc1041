/*
 * Builds the follow URL for a masked user id and passes it to the shared JSON request helper,
 * which reports back through the listener.
 */
package com.huawei.it.xinsheng.app.mine.protocol.saitest;

import android.content.Context;

import com.huawei.it.xinsheng.app.mine.interfaces.ZJSONObjectNetRequestListenerImpl;
import com.huawei.it.xinsheng.app.mine.protocol.ZSimpleProtocolHelper;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlController;

/**
 *  关注朋友
 */
public class NewsFriendFollowProtocolHelper {

    /**
     * Values for the type argument of request; neither field is final.
     */
    public static String DOFOLLOW = "dofollow";
    public static String UNFOLLOW = "unfollow";

    public static void request(Context context, String maskId, String type, ZJSONObjectNetRequestListenerImpl listener) {
        // The action segment is always dofollow, so only type separates following from
        // unfollowing.
        String url = UrlController.getPHPUrlByFormat(
                "mobile",
                "follow",
                "dofollow",
                new String[]{
                        "type", type,
                        "maskId",maskId,
                }
        );
        ZSimpleProtocolHelper.ZSimpleNetJSONRequest(context, url, listener);
    }


}
