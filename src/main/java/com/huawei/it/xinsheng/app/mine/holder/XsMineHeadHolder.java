package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.setting.NickListActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.holder.base.BoxBaseHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;

/**
 * 个人中心顶部相关列表
 */
public class XsMineHeadHolder extends BoxBaseHolder implements View.OnClickListener {

    private RoundView rv_xsmine_maskface;

    private TextView tv_xsmine_maskname, tv_xsmine_maskpoints, tv_xsmine_visitor_login;
    private ImageView im_modify_face;
    private View head_view;

    public XsMineHeadHolder(Context context) {
        super(context);
    }


    /**
     * Visitors get the default avatar, a login prompt and no name, points or edit icon. Logged-in
     * users get the reverse.
     */
    protected void refreshView() {
        if (!UserInfo.isVisitor()) {
            String bigAvatarBoxUrl = NickInfo.getBigAvatarBoxUrl();
            NickInfo.getSmallAvatarBoxUrl();
            // An avatar box URL that is null or at most 10 characters counts as absent. Only the
            // mask icon is shown, with type 0. Otherwise the box and icon are merged with type 1.
            if (bigAvatarBoxUrl == null || bigAvatarBoxUrl.length() <= 10 ) {
                rv_xsmine_maskface.setType(0);
                ImageEngine.get().displayImage(mContext, rv_xsmine_maskface, NickInfo.getMaskIcon(), 2046952103, 2046952103);

            } else {
                //绘制头像
                rv_xsmine_maskface.setType(1);
                XsViewUtil.displayMergeBitmap2(mContext, bigAvatarBoxUrl, NickInfo.getMaskIcon(), rv_xsmine_maskface);

            }
            String name = null;
            // When the true-name flag is "1", the name reads as the true name, a space, then the
            // mask name.
            if (NickInfo.isTrueName().equals("1"))
                name = NickInfo.getTrueName() + " " + NickInfo.getMaskName();
            else
                name = NickInfo.getMaskName();
            tv_xsmine_maskname.setText(name);
            // Public users ("1") show only the credit score. Everyone else shows credit and
            // friendly scores.
            if ("1".equals(NickInfo.isPubUser())) {
                tv_xsmine_maskpoints.setText(ResourceUtil.getString(R.string.score2, NickInfo.getMaskCreditScore("0")));
            } else {
                tv_xsmine_maskpoints.setText(ResourceUtil.getString(R.string.str_mine_userpoints, NickInfo.getMaskCreditScore("0"), NickInfo.getMaskFriendlyScore()));
            }
            tv_xsmine_maskname.setVisibility(View.VISIBLE);
            tv_xsmine_maskpoints.setVisibility(View.VISIBLE);
            tv_xsmine_visitor_login.setVisibility(View.GONE);
            im_modify_face.setVisibility(View.VISIBLE);

        } else {
            rv_xsmine_maskface.setType(0);
            rv_xsmine_maskface.setImageResource(2046952033);

            tv_xsmine_maskname.setVisibility(View.GONE);
            tv_xsmine_maskpoints.setVisibility(View.GONE);
            tv_xsmine_visitor_login.setVisibility(View.VISIBLE);
            im_modify_face.setVisibility(View.GONE);
        }
        // These styles apply to both visitors and logged-in users, since they run after the
        // branch.
        head_view.setBackgroundResource(2047344694);
        tv_xsmine_maskpoints.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_mine_userpoints_day, 0, 0, 0);
        tv_xsmine_maskname.setTextColor(mContext.getResources().getColor(2047344918));

    }

    protected View initView() {
        View rootView = inflateByLayoutId(R.layout.holder_xsmine_head);
        rv_xsmine_maskface = (RoundView) rootView.findViewById(R.id.rv_xsmine_maskface);
        // This is only the initial type. refreshView sets the type again on every refresh.
        rv_xsmine_maskface.setType(1);

        tv_xsmine_maskname = (TextView) rootView.findViewById(R.id.tv_xsmine_maskname);
        tv_xsmine_maskpoints = (TextView) rootView.findViewById(R.id.tv_xsmine_maskpoints);
        tv_xsmine_visitor_login = (TextView) rootView.findViewById(R.id.tv_xsmine_visitor_login);
        im_modify_face = (ImageView) rootView.findViewById(R.id.modify_face);

        head_view = rootView.findViewById(R.id.head_view);

        return rootView;
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_xsmine_visitor_login.setOnClickListener(this);
        im_modify_face.setOnClickListener(this);
        rv_xsmine_maskface.setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv_xsmine_visitor_login: {
                ActivitySkipUtils.customerLoginSkipVisitor(mContext);
                break;
            }

            // Opening the face menu is delegated. If no listener has been set, the tap is ignored.
            case R.id.modify_face: {
                if (mOpenModifyFaceMenuListener != null) {
                    mOpenModifyFaceMenuListener.ModifyFaceMenuListener();
                }
                break;
            }
            // Tapping the avatar opens the nickname list only for logged-in users. For visitors
            // the tap does nothing here.
            case R.id.rv_xsmine_maskface: {
                if (!UserInfo.isVisitor()) {
                    Intent nickNameIntent = new Intent(mContext, NickListActivity.class);
                    mContext.startActivity(nickNameIntent);
                }
            }

        }
    }

    /**
     * Refreshes on resume so changes made in other screens, such as a new nickname or login state,
     * are shown.
     */
    public void onResume() {
        refreshView();

    }

    public void onPause() {
        performRefresh();
    }

    private openModifyFaceMenuListener mOpenModifyFaceMenuListener;

    public void setOpenModifyFaceMenuListener(openModifyFaceMenuListener listener) {
        mOpenModifyFaceMenuListener = listener;
    }

    public interface openModifyFaceMenuListener {
        public void ModifyFaceMenuListener();
    }
}
