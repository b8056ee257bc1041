/*
 * Feeds a grid of face cells from a list of Expression items, each cell a square ImageView of the
 * given pixel size. Cells with drawable id -2 are disabled and shown blank, and id -1 shows the
 * platform delete icon. Positive ids show that drawable. In night mode every cell is dimmed to 60%
 * opacity.
 */
package com.huawei.it.xinsheng.lib.publics.widget.face;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Cells of one face page: the face pictures, the delete key (id -1) and empty cells (id -2).
 */
public class ExpressionImageAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Expression> mData;
    private final boolean mIsNight;
    private final int mSize;

    public ExpressionImageAdapter(Context context, List<Expression> data, boolean isNight, int size) {
        mContext = context;
        mData = data;
        mIsNight = isNight;
        mSize = size;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty page.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Expression getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Empty cells (-2) cannot be clicked; the delete key and the faces can.
        return getItem(position).getDrawableId() != -2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given; a new one is sized mSize by mSize pixels.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(mContext);
            iv.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        int id = getItem(position).getDrawableId();
        // Set on every bind, so the alpha always matches this adapter's night flag.
        iv.setAlpha(mIsNight ? 0.6f : 1f);
        if (id == -1) {
            iv.setImageResource(android.R.drawable.ic_input_delete);
        } else if (id > 0) {
            iv.setImageResource(id);
        } else {
            // Zero and any negative id other than -1 clear the image, so a reused cell does not
            // keep an old face.
            iv.setImageDrawable(null);
        }
        return iv;
    }
}
