package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.content.Context;
import android.os.Bundle;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;

/**
 * Gets fragments that the plug-in bundles publish by bundle and name.
 */
public class SmallHelper {

    /**
     * The fragment name publishes in bundle (with args), or a plain empty fragment when no
     * bundle in this build publishes it.
     */
    public static AppBaseFragment getFragment(Context context, String bundle, String name, String query, Bundle args) {
        String className = null;
        if ("bbs".equals(bundle) && "MyTopicFragment".equals(name)) {
            className = "com.huawei.it.xinsheng.app.mine.fragment.MineForumThemeFragment";
        } else if ("circle".equals(bundle) && "CircleMyTopicFragment".equals(name)) {
            className = "com.huawei.it.xinsheng.app.mine.fragment.MineCircleThemeFragment";
        }
        AppBaseFragment fragment;
        try {
            fragment = className == null ? new AppBaseFragment() : (AppBaseFragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            fragment = new AppBaseFragment();
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }
}
