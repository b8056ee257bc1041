/*
 * Filters an already loaded contact list in memory as the user types and shows the matches in an
 * indexed list, with no network request. The constructor keeps the ContactBean, childInitView
 * builds the list view, and onFirstTextChanged attaches it. After that, each non-empty text change
 * reruns the filter over bean.result.data, while empty text hides the list. Tapping a match opens
 * the friend detail screen for that contact.
 */
package com.huawei.it.xinsheng.app.mine.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.FriendDetailActivity;
import com.huawei.it.xinsheng.app.mine.holder.NewsContactItemHolder;
import com.huawei.it.xinsheng.app.mine.listener.ContactItemClickInterface;
import com.huawei.it.xinsheng.app.mine.ui.IndexSlipView;
import com.huawei.it.xinsheng.app.mine.utils.Z_CNUtils;
import com.huawei.it.xinsheng.lib.publics.mine.listener.ZSerachable;
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean;
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean.ContactData;
import com.huawei.it.xinsheng.lib.publics.publics.manager.share.popupwindow.SerachPopu;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.ResourceUtil;

/**
 * 好友的搜索popu
 *
 */
@SuppressLint("ViewConstructor")
public class SerachFriendListPopu extends SerachPopu implements ContactItemClickInterface<ContactData> {
    private IndexSlipView<ContactData> contactView;
    private ContactBean bean;

    public SerachFriendListPopu(Context context, ContactBean bean) {
        super(context);
        this.bean = bean;

        // 避免为空的时候
        if (null == bean || null == bean.result || null == bean.result.data) {
            // When the bean, its result or its data list is missing, a toast is shown and the
            // popup is dismissed at once. The object is still built, so later callbacks must cope
            // with a null bean.
            ToastEngine.$(ResourceUtil.getString(2047148615));
            dismiss();
        }
    }

    @Override
    protected void childInitView() {
        // Rows come from NewsContactItemHolder, and when nothing matches the empty message quotes
        // the current search text. Pull-to-refresh is switched off below because the data is local
        // and there is nothing to reload.
        contactView = new IndexSlipView<ContactData>(mContext, isDayMode()) {
            protected BaseHolder<ContactData> getHolder(int position) {
                return new NewsContactItemHolder(SerachFriendListPopu.this.mContext);
            }

            @Override
            protected String getEmptyDesString() {
                return ResourceUtil.getString(R.string.news_no_with, "\" " + SerachFriendListPopu.this.text + " \"");
            }
        };
        ((BoxPListViewHolder) contactView.getPullListViewHolder().getViewHolderIntance()).getPullTorefreshListView()
                .setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void childInitListener() {
        contactView.setContactItemClick(this);
    }

    @Override
    protected void onFirstTextChanged(FrameLayout contain) {
        contain.addView(contactView);
    }

    @Override
    protected void onTextChangedNoEmpty(FrameLayout contain, CharSequence s, int start, int before, int count) {
        contactView.setVisibility(View.VISIBLE);

        // Copies the contacts into a ZSerachable list for Z_CNUtils.search. With a null bean the
        // list stays empty, so the empty state is shown instead of a crash.
        List<ZSerachable> zList = new ArrayList<ZSerachable>();
        if (null != bean && null != bean.result && null != bean.result.data) {
            for (ZSerachable zSerachable : bean.result.data) {
                zList.add(zSerachable);
            }
        }
        List<ContactData> serachData = Z_CNUtils.search(s, zList);
        contactView.setDataWithEmptyState(serachData, 0, new ContactData[0]);
    }

    @Override
    protected void onTextChangedEmpty(FrameLayout contain) {
        contactView.setVisibility(View.GONE);
    }

    @Override
    public void contactItemClick(ContactData contactData, int position) {
        Intent intent = new Intent(mContext, FriendDetailActivity.class);
        intent.putExtra("contactData", contactData);
        mContext.startActivity(intent);
    }

    /**
     * Nothing to do here, because filtering already runs on every text change.
     */
    @Override
    protected void onSerach() {
    }

    public void setDimMode() {
        super.setDimMode();
        // The contact view switches its mode first, then the adapter is refreshed so the visible
        // rows redraw in that mode.
        contactView.setDisMode();
        contactView.getPullListViewHolder().notifyDataSetChanged();
    }

}
