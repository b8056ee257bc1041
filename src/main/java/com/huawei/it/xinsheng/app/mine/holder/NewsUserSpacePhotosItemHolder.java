/*
 * Binds one photo album row: the cover image, the album name with a flag icon when the album is
 * hidden, and a description line. That line joins the photo count, a unit string, the formatted
 * time and a closing tip string.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.SpacePhotosListBean;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeUtils;

public class NewsUserSpacePhotosItemHolder extends BaseHolder<SpacePhotosListBean.SpacePhotosListData> {
    private ImageView icon;
    private TextView title;
    private TextView describe;
    private View view;

    public NewsUserSpacePhotosItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void refreshView() {
        SpacePhotosListBean.SpacePhotosListData data = getData();
        ImageEngine.get().displayImage(mContext, icon, data.getCoverImage());
        title.setText(XsViewUtil.appenXsTitleFlagIcon(mContext, data.getName(), title,
                new int[]{data.getHide().equals("1") ? R.drawable.sss_no_listen : 0}));
        // An empty photo count shows as "0". For example, count "12" with time t gives "12", then
        // news_zhang_yu, then the formatted t, then the tip string.
        describe.setText((TextUtils.isEmpty(data.getPhotoCount()) ? "0" : data.getPhotoCount()) + ResourceUtil.getString(R.string.news_zhang_yu) + TimeUtils.format(data.getmTime()) + ResourceUtil.getString(R.string.news_pic_list_countall_pics_tips1));
    }

    @Override
    protected View initView() {
        view = inflate(R.layout.news_space_photo_item);
        icon = (ImageView) view.findViewById(R.id.iv_user_icon);
        title = (TextView) view.findViewById(R.id.tv_name);
        describe = (TextView) view.findViewById(R.id.tv_describe);
        return view;
    }

}
