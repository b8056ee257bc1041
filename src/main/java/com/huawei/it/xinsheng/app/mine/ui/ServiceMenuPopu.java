/*
 * Shows a wrap-content popup holding a measured list of service menu children, with one text row
 * per item that shows the item's name. initView picks the day or night layout, builds the list
 * holder, sends row clicks to the popup's own onItemClick by position, and adds the list to the
 * layout's fl_out frame. setData fills that holder and then re-measures the content so the popup's
 * size follows the new rows. getMaxWidth and getMaxHeight read the size limits of the list inside
 * the holder.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.MesureListViewHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsWidgetTextHolder;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMenuInfoBean;
import com.huawei.it.xinsheng.lib.publics.publics.manager.share.popupwindow.NewsBasePopupWindow;

import java.util.List;

import z.td.component.holder.BoxMesureListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.view.MesureListView;

public class ServiceMenuPopu extends NewsBasePopupWindow implements View.OnClickListener {
    /**
     * Set only in initView; setData, getMesureListViewHolder and the size getters all use this
     * instance, so they assume initView has already run.
     */
    private MesureListViewHolder<ServiceMenuInfoBean.ServiceMenuChildrenBean> holder;

    public ServiceMenuPopu(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        // isDayMode picks the layout, so a mode change only shows once the content view is
        // inflated again.
        View contentView = View.inflate(mContext, isDayMode() ? R.layout.my_news_addservice_popu : R.layout.my_news_addservice_popu_night, null);
        setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout frameLayout = (FrameLayout) contentView.findViewById(R.id.fl_out);
        // The anonymous holder gives every view type the same text row holder, and its
        // error-refresh hook does nothing.
        holder = new MesureListViewHolder<ServiceMenuInfoBean.ServiceMenuChildrenBean>(mContext) {
            @Override
            protected void onErrorRefresh(boolean isErrorRefresh) {

            }

            @Override
            protected BaseHolder<ServiceMenuInfoBean.ServiceMenuChildrenBean> getHolder(int viewType) {
                NewsWidgetTextHolder<ServiceMenuInfoBean.ServiceMenuChildrenBean> newsWidgetTextHolder = new NewsWidgetTextHolder<ServiceMenuInfoBean.ServiceMenuChildrenBean>(mContext) {
                    @Override
                    protected void refreshView() {
                        // The row's data is cast to the menu child bean, and only its name is
                        // written to the des text view.
                        ServiceMenuInfoBean.ServiceMenuChildrenBean mServiceMenu = (ServiceMenuInfoBean.ServiceMenuChildrenBean) getData();
                        des.setText(mServiceMenu.name);
                    }
                };
                return newsWidgetTextHolder;
            }
        };
        MesureListView mListView = (MesureListView) holder.getRootView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed on; the clicked view and row id are dropped.
                ServiceMenuPopu.this.onItemClick(position);

            }
        });
        // This root view is the same MesureListView that got the click listener above, so rows in
        // the frame answer clicks.
        frameLayout.addView(holder.getRootView());
        return contentView;
    }

    public void setData(List<ServiceMenuInfoBean.ServiceMenuChildrenBean> mListData) {
        this.holder.setData(mListData);
        // The content view is measured again after the rows change, so its measured size matches
        // the new list before the next show.
        getContentView().measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        getContentView().invalidate();
    }

    @Override
    public int getAnimationStyle() {
        return 2047279104;
    }

    @Override
    public void onClick(View v) {
        // Any view that uses this popup as its click listener closes it.
        dismiss();
    }

    public MesureListViewHolder<ServiceMenuInfoBean.ServiceMenuChildrenBean> getMesureListViewHolder() {
        return holder;
    }

    public int getMaxWidth() {
        // The holder's inner view holder is cast to BoxMesureListViewHolder and its root to
        // MesureListView, so any other type there throws ClassCastException.
        return ((MesureListView) ((BoxMesureListViewHolder) holder.getViewHolderIntance()).getRootView()).getMaxWidth();
    }

    public int getMaxHeight() {
        return ((MesureListView) ((BoxMesureListViewHolder) holder.getViewHolderIntance()).getRootView()).getMaxHeight();
    }

}
