/*
 * Hosts the keyword-monitoring fragment in an activity with a back button and a fixed title.
 * initContentView creates a new fragment and puts it into the content container, so the page's
 * behaviour lives in that fragment.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.fragment.KeyWordMonitorFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;

import z.td.component.utils.ResourceUtil;

/**
 * 敏感信息监控页面。
 */
public class KeyWordMonitorActivity extends AppBaseActivity {
    @Override
    protected int getContentLayoutId() {
        return 2047016978;
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        listenBackBtn(null);
        setTitle(ResourceUtil.getString(R.string.admin_keyword_monitor));
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        KeyWordMonitorFragment keyWordMonitorFragment = new KeyWordMonitorFragment();
        // replace removes any fragment already in the container before the new instance is added.
        transaction.replace(R.id.bbs_tie_fl_content, keyWordMonitorFragment);
        transaction.show(keyWordMonitorFragment);
        transaction.commit();
    }
}
