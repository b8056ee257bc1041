package com.huawei.it.xinsheng.lib.publics.app.appupdate;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.SettingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A hidden developer page: the app's version, the server it talks to and the screens (plug-in
 * entries) it carries.
 */
public class AppPlugListFragment extends AppBaseFragment {

    private ListView listView;

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        listView = new ListView(getActivityZ());
        return listView;
    }

    @Override
    protected void initViewData() {
        listView.setAdapter(new ArrayAdapter<String>(getActivityZ(), android.R.layout.simple_list_item_1, getLines()));
    }

    private List<String> getLines() {
        List<String> lines = new ArrayList<String>();
        String pkg = getActivityZ().getPackageName();
        lines.add("server: " + SettingInfo.getServerUrl());
        try {
            PackageInfo info = getActivityZ().getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            lines.add(pkg + " " + info.versionName + " (" + info.versionCode + ")");
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    lines.add(activity.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            lines.add(pkg);
        }
        return lines;
    }
}
