package com.huawei.it.xinsheng.lib.publics.bbs.bl;

import com.huawei.it.xinsheng.lib.publics.cirle.bean.CirclePopedomsResult;

import java.util.List;

/**
 * What a mask may do in a circle, read from its permissions (Group/getPopedoms).
 */
public enum CircleAuthority {

    GROUP_BBS_POST("post"),
    GROUP_BBS_REPLY("reply"),
    GROUP_UPLOAD("upload");

    private final String name;

    CircleAuthority(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** whether the permission is in the list with value "1" */
    public boolean isAllowable(List<CirclePopedomsResult> permissions) {
        if (permissions == null) {
            return false;
        }
        for (CirclePopedomsResult p : permissions) {
            if (p != null && name.equals(p.getName()) && p.isAllowed()) {
                return true;
            }
        }
        return false;
    }

    public static boolean canPost(List<CirclePopedomsResult> permissions) {
        return GROUP_BBS_POST.isAllowable(permissions);
    }
}
