/*
 * Binds one row of the contact list: an optional letter heading with its line, the masked name and
 * an avatar. refreshView shows the heading only on the first contact of a letter group. A row
 * named by the fixed service-account string and having no face URL gets a bundled image, and all
 * of its views are hidden when FriendListActivity.checkShowService returns false.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.FriendListActivity;
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;

/**
 * 联系人界面联系人列表item
 */
public class NewsContactItemHolder extends BaseHolder<ContactBean.ContactData> {
    private TextView name;
    private TextView catalog;
    private View line;
    private RoundView icon;

    public NewsContactItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void refreshView() {
        ContactBean.ContactData data = getData();
        // The heading text is the group's sort letter. For example, a contact with isFirst true
        // and sortLetters "A" shows an "A" heading above the name.
        if (data.isFirst) {
            catalog.setText(data.sortLetters);
            catalog.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            catalog.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        name.setText(data.maskName);

        //添加心声服务号
        if ("心声服务号".equals(data.maskName) && TextUtils.isEmpty(data.faceurl)) {
            // The service row uses a bundled picture instead of a loaded face. When
            // checkShowService is false, the icon, name, heading and line are all hidden, which
            // leaves the row empty.
            icon.setImageResource(R.drawable.xz_serv_pic);
            if (!FriendListActivity.checkShowService()) {
                icon.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                catalog.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        } else {
            // Icon and name are made visible again because a recycled holder may have hidden them
            // while showing the service row. The line follows isFirst as above.
            icon.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            line.setVisibility(data.isFirst ? View.VISIBLE : View.GONE);
            // Without an avatar frame, the icon uses type 0 and loads the face URL with
            // face_employee as fallback. With a frame it uses type 1 and draws the frame merged
            // with the face.
            if (TextUtils.isEmpty(data.bigAvatarBoxUrl)) {
                icon.setType(0);
                ImageEngine.get().displayImage(mContext, icon, data.faceurl, R.drawable.face_employee, R.drawable.face_employee);
            } else {
                icon.setType(1);
                XsViewUtil.displayMergeBitmap2(mContext, data.bigAvatarBoxUrl, data.faceurl, icon);

            }
        }
    }

    @Override
    protected View initView() {
        View view = inflate(R.layout.my_news_contact_item);
        name = (TextView) view.findViewById(R.id.tv_news_name);
        catalog = (TextView) view.findViewById(R.id.tvCatalog);
        line = view.findViewById(R.id.id_bottom_line);
        icon = view.findViewById(R.id.iv_user_icon);
        return view;
    }
}
