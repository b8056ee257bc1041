/*
 * Binds a ServiceMSGPayload as a picture card with a title, a cover image and an optional send
 * time, choosing a day or night layout when the view is inflated. refreshView caches the payload
 * in data, and the whole-card click and long-press handlers read it from there. A tap opens the
 * decoded MediaUrl through ActivitySkipUtils, and a long press hands the payload to an overridable
 * hook.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMSGPayload;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.LogUtil;
import z.td.component.utils.StringUtil;
import z.td.component.utils.TimeUtils;

/**
 *      图片卡的布局面
 */
public class NewsServiceMediaHolder extends BaseHolder<ServiceMSGPayload> implements View.OnClickListener, View.OnLongClickListener {

    private ImageView img;
    private ImageView type_flag;
    private TextView time;
    private TextView title;
    private View view;
    private ServiceMSGPayload data;

    public NewsServiceMediaHolder(Context context) {
        super(context);
    }

    @Override
    protected void refreshView() {
        data = getData();

        // An empty or null CreateTime hides the time view; a non-numeric one is shown as raw text
        // after the parse fails.
        if(!TextUtils.isEmpty(data.CreateTime)){
            time.setVisibility(View.VISIBLE);
            try {
                time.setText(TimeUtils.formatAgol(Long.parseLong(data.CreateTime)));
            } catch (NumberFormatException e) {
                LogUtil.$_sys("---Exception---"+e.getMessage());
                time.setText(data.CreateTime);
            }
        }else{
            time.setVisibility(View.GONE);
        }


        ImageEngine.get().displayImage(mContext,img,data.PicUrl);
        title.setText(data.Title);
    }

    @Override
    protected View initView() {
        // ModeInfo.isDay() is read only here, so the holder keeps the layout of the mode it was
        // created in.
        view = View.inflate(mContext, ModeInfo.isDay() ? R.layout.my_news_z_widget_radiopic : R.layout.my_news_z_widget_radiopic_night ,null);
        title = (TextView) view.findViewById(R.id.tv_news_radiotitle);
        time = (TextView) view.findViewById(R.id.tv_news_toptime);
        img = (ImageView) view.findViewById(R.id.iv_news_radio);
        type_flag = (ImageView) view.findViewById(R.id.iv_news_type_flag);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // An empty MediaUrl does nothing; otherwise the URL is decoded with StringUtil.decodeURL
        // before navigation.
        if(!TextUtils.isEmpty(data.MediaUrl)){
            String url = StringUtil.decodeURL(data.MediaUrl);
            ActivitySkipUtils.moduleSkipByUrl(mContext,url);
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        _onLingClick(data);
        return true;
    }

    protected void _onLingClick(ServiceMSGPayload data) {}
}
