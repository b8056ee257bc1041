/*
 * setUrls discards all rows and rebuilds them for each call, creating one ImageView per picture
 * inside horizontal rows that it adds to this vertical layout. Images load through ImageEngine,
 * preferring the LD url and falling back to the HD one. Each tile's click listener captures its
 * own view and index and passes them to the single registered listener.
 */
package com.huawei.it.xinsheng.lib.publics.widget.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;

import java.util.List;

import z.td.component.manager.image.engine.ImageEngine;

/**
 * Up to nine square thumbnails (the LD urls of the pictures) in rows of three. Tapping one reports
 * it and its position.
 */
public class ThumbnailLinearLayout extends LinearLayout {

    public interface OnItemClickListener {
        void OnItemClick(ImageView iv, int position);
    }

    private static final int COLUMNS = 3;
    private static final int MAX = 9;
    private OnItemClickListener mListener;

    public ThumbnailLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ThumbnailLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A null or empty list removes every row and hides the view; longer lists are cut to the first
     * nine.
     */
    public void setUrls(List<PhotoResult> photos) {
        removeAllViews();
        int count = photos == null ? 0 : Math.min(MAX, photos.size());
        setVisibility(count == 0 ? GONE : VISIBLE);
        float density = getResources().getDisplayMetrics().density;
        int gap = (int) (4 * density);
        // 90 dp squares with 4 dp gaps, both horizontal and between rows.
        int cell = (int) (90 * density);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at every third picture: 5 pictures give rows of 3 and 2, and the
            // row starting at i = 3 gets the top gap.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rlp.topMargin = gap;
                }
                addView(row, rlp);
            }
            final ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(cell, cell);
            // Only the first tile in each row lacks the left gap.
            if (i % COLUMNS != 0) {
                lp.leftMargin = gap;
            }
            row.addView(iv, lp);
            PhotoResult photo = photos.get(i);
            // Falls back to the HD url when the LD one is empty; with both empty no image is
            // loaded, but the tile is still shown and clickable.
            String url = !TextUtils.isEmpty(photo.getLdPhotoUrl()) ? photo.getLdPhotoUrl() : photo.getHdPhotoUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageEngine.get().displayImage(getContext(), iv, url);
            }
            // The position is the index in the given list, 0 to 8, copied to a final for the
            // listener.
            final int position = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnItemClick(iv, position);
                    }
                }
            });
        }
    }
}
