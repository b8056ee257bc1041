package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.MineReplyActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.DiskLogUtils;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.holder.base.BoxBaseHolder;
import z.td.component.manager.ContextManager;
import z.td.component.utils.ResourceUtil;

/**
 * 个人中心底部相关列表
 */
public class XsMineContentHolder2 extends BoxBaseHolder implements View.OnClickListener {
    private TextView tv_desc, tv_desc2, tv_desc3, tv_desc4, tv_msg_count;
    private int newsNotReadMsg;

    /**
     * Shows the badge for any nonzero count. Counts above 99 display as "99+", so a count of 150
     * reads "99+" and 7 reads "7".
     */
    public void refreshNewMessageTip(int newsNotReadMsg) {
        this.newsNotReadMsg = newsNotReadMsg;
        boolean isShow;
        String newsNotReadMsgStr = "";
        if (newsNotReadMsg != 0) {
            isShow = true;
        } else {
            isShow = false;
        }
        if (Math.max(newsNotReadMsg, 99) > 99) {
            newsNotReadMsgStr = "99+";
        } else {
            newsNotReadMsgStr = newsNotReadMsg + "";
        }
        tv_msg_count.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        tv_msg_count.setText(newsNotReadMsgStr);
        // Single-digit counts rely on the measured size. If the view is taller than wide, the
        // width is raised to the height so the badge is at least square. Before layout both sizes
        // are 0, so nothing changes.
        if (newsNotReadMsg < 10) {
            int height = tv_msg_count.getHeight();
            int width = tv_msg_count.getWidth();
            if (height > width) tv_msg_count.setWidth(height);
        } else {
            // Two or more characters need room. Clearing the min/max width and wrapping content
            // lets the badge grow to fit text such as "99+".
            tv_msg_count.setMinWidth(0);
            tv_msg_count.setMaxWidth(Integer.MAX_VALUE);
            ViewGroup.LayoutParams layoutParams = tv_msg_count.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_msg_count.invalidate();
        }
    }

    /**
     * Waits for the badge to be laid out, because refreshNewMessageTip reads its measured width.
     * It reschedules itself every 10 ms until the view exists and has a nonzero width, then
     * reapplies the last stored count.
     */
    public void setUserVisibleHint() {
        ContextManager.doSomeDelayedTime(new Runnable() {
            @Override
            public void run() {
                if (tv_msg_count != null && tv_msg_count.getWidth() != 0) {
                    refreshNewMessageTip(newsNotReadMsg);
                } else {
                    setUserVisibleHint();
                }
            }
        }, 10);
    }

    public XsMineContentHolder2(Context context) {
        super(context);
    }


    protected void refreshView() {
        setupContentView();
    }

    protected View initView() {
        View rootview = inflateByLayoutId(ModeInfo.isDay() ? R.layout.xs_mine_content_holder2 : R.layout.xs_mine_content_holder2_night);
        tv_desc = (TextView) rootview.findViewById(R.id.tv_desc);
        tv_desc2 = (TextView) rootview.findViewById(R.id.tv_desc2);
        tv_desc3 = (TextView) rootview.findViewById(R.id.tv_desc3);
        tv_desc4 = (TextView) rootview.findViewById(R.id.tv_desc4);
        tv_msg_count = (TextView) rootview.findViewById(R.id.tv_msg_count);
        return rootview;
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_desc.setOnClickListener(this);
        tv_desc2.setOnClickListener(this);
        tv_desc3.setOnClickListener(this);
        tv_desc4.setOnClickListener(this);
    }

    /**
     * Every clickable entry must carry an int tag. A missing or non-int tag throws on the cast and
     * is only logged, so the tap does nothing.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        try {
            int tag = (int) v.getTag();
            onItemClick(tag);
        } catch (Exception e) {
            DiskLogUtils.write(e);
        }
    }

    /**
     * The tags are the same numbers that setupContentView passes to setTag and
     * ResourceUtil.getString. Changing one without the others leaves an entry that matches no case
     * and does nothing.
     */
    public void onItemClick(int tag) {
        switch (tag) {
            case 2047148668:  //我的主题
                if (checkSkipIfNotVisitor())
                    ActivitySkipUtils.SpaceMyPostSkip(mContext);
                break;
            case R.string.mine_news:   //我的消息
                if (checkSkipIfNotVisitor())
                    ActivitySkipUtils.SpaceNewsSkip(mContext, NickInfo.getMaskId());
                break;
            case 2047148952: //我的动态
                if (checkSkipIfNotVisitor())
                    ActivitySkipUtils.SpacedynamicSkip(mContext, NickInfo.getMaskId());
                break;
            case 2047148608: //回复我的
                if (checkSkipIfNotVisitor()) {
                    Intent intentreply = new Intent(mContext, MineReplyActivity.class);
                    mContext.startActivity(intentreply);
                }
                break;
        }
    }

    /**
     * Returns true only for a logged-in user. A visitor is sent to the login screen instead and
     * gets false, so the caller skips navigation.
     */
    private boolean checkSkipIfNotVisitor() {
        if (UserInfo.isVisitor()) {
            ActivitySkipUtils.customerLoginSkipVisitor(mContext);
            return false;
        } else {
            return true;
        }
    }

    /**
     * All four entries are GONE for visitors. Icons follow day/night mode, so this must rerun
     * after a mode change.
     */
    private void setupContentView() {
        boolean isDay = ModeInfo.isDay();
        tv_desc.setVisibility(!UserInfo.isVisitor() ? View.VISIBLE : View.GONE);
        tv_desc.setTag(2047148952);
        tv_desc.setText(ResourceUtil.getString(2047148952));
        tv_desc.setCompoundDrawablesWithIntrinsicBounds(0,
                isDay ? R.drawable.icon_me_dynaminc_normal : R.drawable.icon_me_dynaminc_night, 0, 0);


        tv_desc2.setVisibility(!UserInfo.isVisitor() ? View.VISIBLE : View.GONE);
        tv_desc2.setTag(R.string.mine_news);
        tv_desc2.setText(ResourceUtil.getString(R.string.mine_news));
        tv_desc2.setCompoundDrawablesWithIntrinsicBounds(0,
                isDay ? R.drawable.icon_me_notification_normal : R.drawable.icon_me_notification_night, 0, 0);


        tv_desc3.setVisibility(!UserInfo.isVisitor() ? View.VISIBLE : View.GONE);
        tv_desc3.setTag(2047148668);
        tv_desc3.setText(ResourceUtil.getString(2047148668));
        tv_desc3.setCompoundDrawablesWithIntrinsicBounds(0,
                isDay ? R.drawable.icon_me_new_thread_normal : R.drawable.icon_me_new_thread_night, 0, 0);


        tv_desc4.setVisibility(!UserInfo.isVisitor() ? View.VISIBLE : View.GONE);

        tv_desc4.setTag(2047148608);
        tv_desc4.setText(ResourceUtil.getString(2047148608));
        tv_desc4.setCompoundDrawablesWithIntrinsicBounds(0,
                isDay ? R.drawable.icon_me_replies_normal : R.drawable.icon_me_replies_night, 0, 0);
    }

}
