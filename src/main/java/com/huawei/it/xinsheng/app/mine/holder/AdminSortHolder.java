/*
 * Wraps a forum-result row in a RecyclerView holder that passes the data to one of two item
 * holders and opens the result's URL on tap. The type given to the constructor picks the holder: 2
 * uses ListItemHolder2 and any other value uses ListItemHolder, and bind follows the same choice.
 * onClick reads the result stored by bind, so bind has to run before the row can be tapped.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huawei.it.xinsheng.lib.publics.bbs.bean.AdvForumResult;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsPage;
import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.IAttachListable;
import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.list.ListItemHolder;
import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.list.ListItemHolder2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.holder.base.BaseHolder;

public class AdminSortHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Fixed at construction. It decides which of the two holder fields is filled and then used by
     * bind.
     */
    private int type;
    private ListItemHolder listItemHolder;
    private ListItemHolder2<IAttachListable> listItemHolder2;
    private AdvForumResult result;

    public AdminSortHolder(View itemView, BaseHolder holder, int type) {
        super(itemView);
        this.type = type;
        if (2 == type) {
            listItemHolder2 = (ListItemHolder2) holder;
        } else {
            listItemHolder = (ListItemHolder) holder;
        }
        // The background is picked once, from the day or night mode at construction, so a later
        // mode change does not restyle an existing row.
        itemView.setBackgroundDrawable(itemView.getResources().getDrawable(
                ModeInfo.isDay() ? 2046952559 : 2046952611
        ));

        initViewListener();
    }

    private void initViewListener() {
        itemView.setOnClickListener(this);
    }

    public void bind(AdvForumResult result) {
        this.result = result;
        if (2 == type) {
            listItemHolder2.setData(result);
        } else {
            listItemHolder.setData(result);
        }
    }

    /**
     * Returns an empty string until bind has stored a result, so callers can ask for an id before
     * binding.
     */
    public String getId() {
        return result != null ? result.id : "";
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // The target page comes from the result last passed to bind.
        XsPage.Companion.skip(itemView.getContext(), result.getUrl());
    }
}
