package com.huawei.it.xinsheng.lib.publics.bbs.bean;

import android.text.TextUtils;

import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.IAttachListable;

import java.io.Serializable;

/**
 * A pinned recommendation of the home page (AppCommend/index "mobile_index_content").
 */
public class AdvForumResult implements Serializable, IAttachListable {

    public String id;
    public String tid;
    public String title;
    /** "1" pinned at the top */
    public String isTop = "0";
    public int sort;
    /** 0 text only, else with pictures */
    public int showType;
    /** pictures, separated by commas */
    public String imgUrl;
    public String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int zgetShowType() {
        if (showType == 0 && !TextUtils.isEmpty(imgUrl)) {
            return 1;
        }
        return showType;
    }

    @Override
    public String[] zgetImageUrlList() {
        if (TextUtils.isEmpty(imgUrl)) {
            return new String[0];
        }
        return imgUrl.split(",");
    }
}
