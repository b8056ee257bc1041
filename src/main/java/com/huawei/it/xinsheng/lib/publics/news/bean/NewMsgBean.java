package com.huawei.it.xinsheng.lib.publics.news.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import z.td.component.bean.base.BaseBean;

/**
 * Unread counts of Space/getMessageCount, with an optional notice to pop up once. The counts are
 * read at the top of the reply or inside its "result".
 */
public class NewMsgBean extends BaseBean {

    public int commentCount;
    public int systemCount;
    public int count;
    public LastedPop lastedPop;

    public void setResult(NewMsgBean result) {
        if (result != null) {
            commentCount = result.commentCount;
            systemCount = result.systemCount;
            count = result.count;
            if (result.lastedPop != null) {
                lastedPop = result.lastedPop;
            }
        }
    }

    public static class LastedPop {

        private static final Set<String> SHOWN = new HashSet<String>();

        public String id;
        public String title;
        public String content;

        /**
         * Shows the notice in a dialog, once per id for the whole process.
         */
        public void show(Activity activity) {
            if (activity == null || activity.isFinishing() || TextUtils.isEmpty(content)) {
                return;
            }
            String key = TextUtils.isEmpty(id) ? content : id;
            synchronized (SHOWN) {
                if (!SHOWN.add(key)) {
                    return;
                }
            }
            new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
