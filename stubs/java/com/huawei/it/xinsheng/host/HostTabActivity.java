/*
 * Stand-in for the plug-in host's tab container (the app's launcher), which is not part of this module. It
 * shows this bundle's "Me" tab, XsMineFragment, loaded by class name as the host loads its bundles' fragments.
 */
package com.huawei.it.xinsheng.host;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

public class HostTabActivity extends FragmentActivity {
    public static final String MINE_TAB = "com.huawei.it.xinsheng.app.mine.XsMineFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.tabcontent);
        setContentView(container);
        if (savedInstanceState == null) {
            Fragment tab = Fragment.instantiate(this, MINE_TAB);
            getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, tab).commitNow();
            tab.setUserVisibleHint(true);
        }
    }
}
