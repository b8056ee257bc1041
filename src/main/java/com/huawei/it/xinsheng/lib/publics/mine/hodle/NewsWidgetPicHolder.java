/*
 * Builds one grid cell that shows a photo thumbnail. initView creates, once, a padded and
 * centre-cropped image inside a frame cell. refreshView loads the current item's picture into that
 * image each time the holder gets data. The image is kept square by measuring its height with the
 * width spec.
 */
package com.huawei.it.xinsheng.lib.publics.mine.hodle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.it.xinsheng.lib.publics.news.bean.SpacePhotosPicListBean;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;

/**
 * A square cell of a photo grid: the photo's thumbnail.
 */
public class NewsWidgetPicHolder extends BaseHolder<SpacePhotosPicListBean.SpacePhotosPicListData> {

    private ImageView img;

    public NewsWidgetPicHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        img = new ImageView(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the width spec as the height spec makes the measured height equal the
                // width, so each cell is as tall as its column is wide.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Two density-independent pixels: at density 3.0 this gives 6 px on every side, leaving a
        // gap between neighbouring cells.
        int pad = (int) (2 * mContext.getResources().getDisplayMetrics().density);
        img.setPadding(pad, pad, pad, pad);
        // The cell, not the image, carries the adapter's holder tag: Glide keeps its own tag on the image.
        FrameLayout cell = new FrameLayout(mContext);
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        cell.addView(img, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    @Override
    protected void refreshView() {
        SpacePhotosPicListBean.SpacePhotosPicListData data = getData();
        // When the thumbnail is null or empty the large picture is used instead.
        String url = TextUtils.isEmpty(data.imgsrc) ? data.imgsrcL : data.imgsrc;
        ImageEngine.get().displayImage(mContext, img, url);
    }
}
