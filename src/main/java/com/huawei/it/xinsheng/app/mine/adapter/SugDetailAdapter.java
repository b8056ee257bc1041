/*
 * Shows a feedback thread as chat-style messages. Entries with isadmin "0" use the user layout,
 * filled with the mask name and face of the current account, which the constructor reads once from
 * the local database. All other entries use the reply layout, with the administrator name and a
 * default face. Each message's attachments fill a grid through MYImageAdapter, and tapping a cell
 * opens the picture viewer at that index. Every call to getView inflates a fresh layout and does
 * not use convertView.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.SugAttachInfo;
import com.huawei.it.xinsheng.app.mine.bean.SugReplyResult;
import com.huawei.it.xinsheng.app.mine.utils.MineActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.base.ScreenManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.widget.cardCommentinput.WrapGridView;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;

/**
 * 意见反馈详情列表Adapter,一个id内问题列表
 *
 */
public class SugDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by changeData, which also redraws the list.
     */
    private ArrayList<SugReplyResult> result;
    private boolean dis_mode;
    // 屏幕的宽度--为九宫格服务
    private int screenWidth;
    private Nick nicklists;
    private String maskName, face_url;
    /**
     * Face drawable shown on every administrator reply.
     */
    private int defaultFace;

    public SugDetailAdapter(Context context, ArrayList<SugReplyResult> result, boolean dis_mode) {
        this.context = context;
        this.result = result;
        this.dis_mode = dis_mode;
        // Read once here, so cell heights do not follow later width changes.
        this.screenWidth = ScreenManager.getWidth(context);
        // Only for user type 1 is the nick with Status "1" loaded, taking the first match. For
        // other user types, maskName and face_url stay null.
        defaultFace = R.drawable.nick_face_normal;
        if (UserInfo.getUserType() == 1) {
            // Selects Nick rows whose Status column equals "1", passing the value as a bound query
            // argument.
            List<Nick> nickList = DBService.get().queryRaw(Nick.class, " where " + NickDao.Properties.Status.columnName + " = ? ", new String[]{"1"});
            // An empty query result leaves nicklists null and skips loading the name and face.
            nicklists = nickList.isEmpty() ? null : nickList.get(0);
            if (nicklists != null) {
                face_url = nicklists.getFaceUrl();
                maskName = nicklists.getMaskName();
            }
        }
    }

    /**
     * 切换显示数据
     *
     * @param result
     */
    public void changeData(ArrayList<SugReplyResult> result) {
        this.result = result;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return result.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TextView content, time;
        TextView name;
        View view;
        WrapGridView fillGridView;
        final SugReplyResult srr = result.get(position);
        // Any value other than "0" is shown as an administrator reply.
        if (srr.getIsadmin().equals("0")) {
            // isadmin为0代表是用户发的反馈
            view = ResourceUtil.inflate(context, R.layout.sug_detail_item_layout);
            content = (TextView) view
                    .findViewById(R.id.sug_item_content);
            time = (TextView) view.findViewById(R.id.sug_item_time);
            name = (TextView) view.findViewById(R.id.nickname);
            RoundView face = (RoundView) view.findViewById(R.id.img_face);
            fillGridView = (WrapGridView) view
                    .findViewById(R.id.sug_item_fgv);
            content.setText(srr.getContent());
            time.setText(srr.getcTime());
            name.setText(maskName);
            ImageEngine.get().displayImageFace(context, face,
                    face_url);
            final ArrayList<SugAttachInfo> attachInfo = srr.getAttachInfo();
            // When attachments are null the grid gets no adapter. The view is newly inflated, so
            // no old images can remain.
            if (attachInfo != null) {
                fillGridView.setAdapter(new MYImageAdapter(attachInfo));
            }
        } else {
            // 负责人回复的内容
            view = ResourceUtil.inflate(context, R.layout.sug_item_layout_right);
            content = (TextView) view
                    .findViewById(R.id.sug_item_content_right);
            time = (TextView) view.findViewById(R.id.sug_item_time_right);
            name = (TextView) view
                    .findViewById(R.id.nickname);
            RoundView face = (RoundView) view.findViewById(R.id.img_face);
            fillGridView = (WrapGridView) view.findViewById(R.id.sug_item_fgv);
            content.setText(srr.getContent());
            time.setText(srr.getcTime());
            name.setText(R.string.nick_sug_admin_name);
            face.setImageResource(defaultFace);
            final ArrayList<SugAttachInfo> attachInfo = srr.getAttachInfo();
            if (attachInfo != null) {
                fillGridView.setAdapter(new MYImageAdapter(attachInfo));
            }
        }
        // Night colors are applied to whichever layout was just inflated.
        if (dis_mode) {
            //判断是否为夜间模式
            view.setBackgroundResource(2046952613);
            content.setTextColor(context.getResources().getColor(R.color.small_content));
            name.setTextColor(context.getResources().getColor(R.color.small_content));
            time.setTextColor(context.getResources().getColor(R.color.small_title));
        }

        // The grid cell position is passed as the starting index, so tapping the third thumbnail
        // opens the third attachment.
        if (fillGridView != null) {
            fillGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    MineActivitySkipUtils.feedbackLookPicture(context, srr.getAttachInfo(), position);
                }
            });
        }
        return view;
    }

    /**
     * 加载图片适配器
     */
    private class MYImageAdapter extends BaseAdapter {

        ArrayList<SugAttachInfo> datas;

        public MYImageAdapter(ArrayList<SugAttachInfo> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public String getItem(int position) {
            return datas.get(position).getThumb_url();
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is made for each cell. Its height is a third of the screen width,
            // for example 360 px on a 1080 px screen. FIT_XY stretches the thumbnail inside the 5
            // px padding.
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setPadding(5, 5, 5, 5);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 3);
            iv.setLayoutParams(param);
            ImageEngine.get().displayImage(context, iv, getItem(position));
            return iv;
        }
    }
}
