/*
 * Stand-in for the plug-in host's tab container (the app's launcher), which is not part of this module. It
 * shows this bundle's "Me" tab, XsMineFragment, loaded by class name as the host loads its bundles' fragments;
 * the extra "tab" names another one instead (H5MineFragment, the web version, gets its page's URL).
 */
package com.huawei.it.xinsheng.host;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;

public class HostTabActivity extends FragmentActivity {
    public static final String MINE_TAB = "com.huawei.it.xinsheng.app.mine.XsMineFragment";
    public static final String EXTRA_TAB = "tab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.tabcontent);
        setContentView(container);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_TAB);
            Bundle args = new Bundle();
            args.putString("url", UrlManager.getMAPPUrl("mine"));
            Fragment tab = Fragment.instantiate(this, name == null ? MINE_TAB : name, args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, tab).commitNow();
            tab.setUserVisibleHint(true);
        }
    }
}
