/*
 * initView creates one horizontal row of three equal-width ImageViews once, and refreshView reuses
 * them for each item, setting their heights from the screen width and choosing which ones to show.
 * Heights stay 0 until the first refreshView with pictures.
 */
package com.huawei.it.xinsheng.lib.publics.widget.commonhodler;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;

/**
 * Row of an item's pictures: one large picture when it has a single one, otherwise up to three
 * side by side. Hidden when the item has none.
 */
public class Attach7ImgListHodler extends BaseHolder<IAttachListable> {

    private static final int MAX = 3;
    private LinearLayout mRow;
    private final ImageView[] mImages = new ImageView[MAX];

    public Attach7ImgListHodler(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        mRow = new LinearLayout(mContext);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        int gap = (int) (4 * mContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width 0 with weight 1 splits the row into equal thirds among the visible views.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0, 1f);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            mRow.addView(iv, lp);
            mImages[i] = iv;
        }
        return mRow;
    }

    @Override
    protected void refreshView() {
        IAttachListable data = getData();
        String[] urls = data == null ? new String[0] : data.zgetImageUrlList();
        // When data is null, urls is empty, so the check stops before calling zgetShowType on
        // null.
        if (urls == null || urls.length == 0 || data.zgetShowType() == 0) {
            mRow.setVisibility(View.GONE);
            return;
        }
        mRow.setVisibility(View.VISIBLE);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // One picture is half the screen width tall, more are a quarter: on a 1080 px screen that
        // is 540 or 270 px.
        int height = urls.length == 1 ? width / 2 : width / 4;
        for (int i = 0; i < MAX; i++) {
            ImageView iv = mImages[i];
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
            lp.height = height;
            iv.setLayoutParams(lp);
            if (i < urls.length) {
                iv.setVisibility(View.VISIBLE);
                // Only the first three urls are shown; each is trimmed before loading.
                ImageEngine.get().displayImage(mContext, iv, urls[i].trim());
            } else {
                // One picture: the spare views are GONE so it fills the row; two: the third slot
                // is INVISIBLE so each picture stays a third wide.
                iv.setVisibility(urls.length == 1 ? View.GONE : View.INVISIBLE);
            }
        }
    }
}
