/*
 * Binds a ServiceMSGPayload that carries several articles as a composite card. The first article
 * fills the main image and caption, and the rest go into a nested non-scrolling list built in
 * initView. refreshView splits Articles into that head and a copied tail, and the click handlers
 * map taps back onto those lists. Taps resolve a link, PicLink first and then Url, and pass it to
 * _click; long presses report the article's index in the full Articles list to the _longClick
 * hook.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMSGPayload;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

import java.util.ArrayList;
import java.util.List;

import z.td.component.holder.BoxNoscrollListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.LogUtil;
import z.td.component.utils.StringUtil;
import z.td.component.utils.TimeUtils;

/**
 * <desc>
 *      复合卡布局
 * </desc>
 */
public class NewsServiceMsgItemHolder extends BaseHolder<ServiceMSGPayload> implements View.OnClickListener, View.OnLongClickListener {

    private TextView innertime;
    private ImageView mainimg;
    private TextView maindes;
    private FrameLayout contain;

    private TextView toptime;
    /**
     * Copy of Articles without its first entry; it backs the nested list, so list position p is
     * Articles index p + 1.
     */
    private List<ServiceMSGPayload.Article> otherArticles;
    private ArrayList<ServiceMSGPayload.Article> articles;
    private BoxNoscrollListViewHolder holder;
    private ServiceMSGPayload data;

    public NewsServiceMsgItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void refreshView() {
        data = getData();
        // Articles must hold at least one entry, since index 0 is read unconditionally for the
        // main image and caption.
        articles = data.Articles;
        //时间
        try {
            // A non-numeric CreateTime falls back to the raw string.
            toptime.setText(TimeUtils.formatAgol(Long.parseLong(data.CreateTime)));
        } catch (NumberFormatException e) {
            LogUtil.$_sys("---Exception---"+e.getMessage());
            toptime.setText(data.CreateTime);
        }
        //主体内容
        maindes.setText(articles.get(0).item.Title);
        ImageEngine.get().displayImage(mContext,  mainimg,articles.get(0).item.PicUrl);

        //其余文章
        otherArticles = new ArrayList<>(articles);
        otherArticles.remove(0);
        holder.setData(otherArticles);

    }
private View view;
    @Override
    protected View initView() {
       view = View.inflate(mContext, ModeInfo.isDay() ? R.layout.my_news_addservice_msgdetail_item : R.layout.my_news_addservice_msgdetail_item_night, null);
        toptime = (TextView) view.findViewById(R.id.tv_news_toptime);
        innertime = (TextView) view.findViewById(R.id.tv_news_innertime);
        mainimg = (ImageView) view.findViewById(R.id.iv_news_mainimg);
        maindes = (TextView) view.findViewById(R.id.tv_news_maindes);
        contain = (FrameLayout) view.findViewById(R.id.fl_news_service_chat_contain);
        //嵌套列表
        holder = new BoxNoscrollListViewHolder(mContext){};
        contain.addView(holder.getRootView());
        // A transparent ColorDrawable replaces the list's selector, so pressed rows show no
        // highlight.
        holder.getListview().setSelector(new ColorDrawable(0));
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        mainimg.setOnClickListener(this);
        mainimg.setOnLongClickListener(this);
        holder.getListview().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url;
               // Prefers the article's PicLink and falls back to its Url when PicLink is empty.
               if (!TextUtils.isEmpty(otherArticles.get(position).item.PicLink)) {
                    url = otherArticles.get(position).item.PicLink;
                }else {
                    url = otherArticles.get(position).item.Url;
                }
                _click(url,otherArticles.get(position).item.Title);
            }
        });
        holder.getListview().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Adds one to turn the nested list position into an Articles index. The second row
                // (position 1) reports 2, while the main image reports 0.
                _longClick(data,position+1);
                return true;
            }
        });
    }

    /**
     * 短按图片
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the main image is registered for clicks here; it uses the same PicLink-then-Url
        // rule as the nested rows.
        if (v.getId() == R.id.iv_news_mainimg) {
            _click(!TextUtils.isEmpty(articles.get(0).item.PicLink)? articles.get(0).item.PicLink : articles.get(0).item.Url,articles.get(0).item.Title);
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // Always returns true, so the main image's click does not also fire after a long press.
        if (v.getId() == R.id.iv_news_mainimg) {
            _longClick(data,0);
        }
        return true;
    }

    protected void _longClick(ServiceMSGPayload data,int i){}

    private void _click(String url,String title){
        // Empty or null urls are dropped before StringUtil.decodeURL is called; title is not read
        // in this method.
        if (!TextUtils.isEmpty(url)) {
            url= StringUtil.decodeURL(url);
            ToastEngine.$(url);
        }
    }

    private class MintermItemHolder extends BaseHolder<ServiceMSGPayload.Article> {

        private TextView content;
        private ImageView img;
        private View view;

        public MintermItemHolder(Context context) {
            super(context);
        }

        @Override
        protected void refreshView() {
            ServiceMSGPayload.Article data = getData();
            content.setText(data.item.Title);
            ImageEngine.get().displayImage(mContext,img,data.item.PicUrl);
        }

        @Override
        protected View initView() {
            view = View.inflate(mContext,ModeInfo.isDay() ? R.layout.my_news_addservice_msgdetail_item_item : R.layout.my_news_addservice_msgdetail_item_item_night,null);
            content = (TextView) view.findViewById(R.id.tv_news_content);
            img = (ImageView) view.findViewById(R.id.tv_news_img);
            return view;
        }
    }
}
