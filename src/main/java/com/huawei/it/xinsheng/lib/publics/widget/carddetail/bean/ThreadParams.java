package com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean;

import android.content.Context;
import android.content.Intent;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsIntent;

import java.io.Serializable;

/**
 * Which forum thread (tid) and floor (pid) to open in the forum module's detail screen;
 * skipStorey jumps straight to that floor.
 */
public class ThreadParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String tid;
    private final String pid;
    private boolean skipStorey;

    public ThreadParams(String tid, String pid) {
        this.tid = tid;
        this.pid = pid;
    }

    public ThreadParams setSkipStorey(boolean skipStorey) {
        this.skipStorey = skipStorey;
        return this;
    }

    public String getTid() {
        return tid;
    }

    public String getPid() {
        return pid;
    }

    public boolean isSkipStorey() {
        return skipStorey;
    }

    /**
     * Starts the forum module's thread screen; returns false when no screen answers.
     */
    public boolean open(Context context) {
        Intent intent = ActivitySkipUtils.getIntent(context, XsIntent.Bbs.CARD_DETAIL);
        intent.putExtra("card_tid", tid);
        intent.putExtra("tid", tid);
        intent.putExtra("pid", pid);
        intent.putExtra("skipStorey", skipStorey);
        return ActivitySkipUtils.start(context, intent);
    }
}
