/*
 * Shows the medal centre by placing a newly created MedalCenterFragment into the layout's
 * container, under an action bar with a back button and a title string.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.fragment.MedalCenterFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;

public class MedalCenterActivity extends AppBaseActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_medal_center;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        MedalCenterFragment medalCenterFragment = new MedalCenterFragment();
        // replace removes any fragment already in the container, and the transaction is committed
        // immediately.
        transaction.replace(R.id.fl_medal_center, medalCenterFragment);
        transaction.show(medalCenterFragment);
        transaction.commit();
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        listenBackBtn(null);
        setTitle(getString(2047148975));

    }
}
