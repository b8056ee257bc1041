/*
 * Stand-in for the plug-in host's tab container (the app's launcher), which is not part of this module. It
 * shows this bundle's "Me" tab, XsMineFragment, loaded by class name as the host loads its bundles' fragments;
 * the extra "tab" names another one instead (H5MineFragment, the web version, gets its page's URL). Like the
 * host's container it is an AppBaseActivity, and it hands the results of screens it started to its tab.
 */
package com.huawei.it.xinsheng.host;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;

public class HostTabActivity extends AppBaseActivity {
    public static final String MINE_TAB = "com.huawei.it.xinsheng.app.mine.XsMineFragment";
    public static final String EXTRA_TAB = "tab";

    @Override
    protected View getContentLayoutView() {
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.tabcontent);
        return container;
    }

    @Override
    protected boolean isShowActionBar() {
        return false;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_TAB);
            Bundle args = new Bundle();
            args.putString("url", UrlManager.getMAPPUrl("mine"));
            Fragment tab = Fragment.instantiate(this, name == null ? MINE_TAB : name, args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, tab).commitNow();
            tab.setUserVisibleHint(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests that a fragment started itself have reached it already.
        if ((requestCode & 0xffff0000) == 0) {
            for (Fragment tab : getSupportFragmentManager().getFragments()) {
                tab.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
