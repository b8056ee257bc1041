/*
 * Keeps an ordered list of picked pictures and mirrors it as tiles. Every change made through
 * addPhotos, removePhoto or clear first calls update, which discards and rebuilds all tiles, and
 * then the onImagesChanged hook, so subclasses see a strip that already matches the list. update
 * decodes every picture again through ImagePagerActivity.decodeSampled on the calling thread.
 * Visibility follows the list and the always-show flag.
 */
package com.huawei.it.xinsheng.lib.publics.widget.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.imagePager.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Strip of picked pictures with a remove mark on each and an "add" tile while fewer than maxNum
 * are held. Subclasses hear about changes through onImagesChanged.
 */
public class MediaContainer extends LinearLayout {

    /**
     * Fired by the add tile, which exists only while fewer than the maximum pictures are held.
     */
    public interface OnAddButtonClickListener {
        void onAddButtonClick();
    }

    /**
     * Tile order equals insertion order; addPhotos keeps nulls and equal beans out and stops at
     * mMaxNum.
     */
    private final ArrayList<PhotoBean> mImages = new ArrayList<PhotoBean>();
    private int mMaxNum = 9;
    private boolean mAlwaysShow;
    private OnAddButtonClickListener mOnAddButtonClickListener;

    public MediaContainer(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MediaContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnAddButtonClickListener(OnAddButtonClickListener listener) {
        mOnAddButtonClickListener = listener;
    }

    /**
     * Lowering the limit keeps the pictures already held: with 5 held, setMaxNum(3) still shows 5
     * tiles but no add tile, and onImagesChanged is not called.
     */
    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
        update();
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    /** Keeps the strip (with its add tile) visible even when it holds no picture. */
    public void setImageAlwaysShow() {
        mAlwaysShow = true;
        update();
    }

    /**
     * A new list, so adding to or removing from it does not change the strip, though the PhotoBean
     * objects are shared.
     */
    public ArrayList<PhotoBean> getImages() {
        return new ArrayList<PhotoBean>(mImages);
    }

    public int getCurPictureNum() {
        return mImages.size();
    }

    public boolean isEmpty() {
        return mImages.isEmpty();
    }

    /**
     * Scans the whole input, adding only while there is room: with 7 held and a limit of 9, four
     * new pictures add the first two. The hook fires even when nothing was added, but not for a
     * null list.
     */
    public void addPhotos(List<PhotoBean> photos) {
        if (photos == null) {
            return;
        }
        for (PhotoBean p : photos) {
            if (p != null && !mImages.contains(p) && mImages.size() < mMaxNum) {
                mImages.add(p);
            }
        }
        update();
        onImagesChanged();
    }

    public void removePhoto(PhotoBean photo) {
        // Rebuilds and notifies only when the bean was present.
        if (mImages.remove(photo)) {
            update();
            onImagesChanged();
        }
    }

    /**
     * Always rebuilds and notifies, even if the strip was already empty.
     */
    public void clear() {
        mImages.clear();
        update();
        onImagesChanged();
    }

    /**
     * Empty by default; subclasses override it and run after the tiles are rebuilt.
     */
    protected void onImagesChanged() {
    }

    /** Rebuilds the tiles from the held pictures. */
    public void update() {
        // Clearing first keeps repeated rebuilds from stacking duplicate tiles.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Tiles are 64 dp with a 6 dp gap: at density 2 that gives 128 px cells and 12 px gaps.
        int cell = (int) (64 * density);
        int gap = (int) (6 * density);
        for (final PhotoBean photo : mImages) {
            FrameLayout tile = new FrameLayout(getContext());
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bm = ImagePagerActivity.decodeSampled(photo.path, cell);
            iv.setImageBitmap(bm);
            tile.addView(iv, new FrameLayout.LayoutParams(cell, cell));
            TextView remove = new TextView(getContext());
            remove.setText("\u00d7");
            remove.setTextColor(Color.WHITE);
            remove.setBackgroundColor(0x88000000);
            remove.setGravity(Gravity.CENTER);
            remove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the bean captured for this tile, so the whole strip is rebuilt from the
                    // shorter list.
                    removePhoto(photo);
                }
            });
            int mark = (int) (18 * density);
            tile.addView(remove, new FrameLayout.LayoutParams(mark, mark, Gravity.END | Gravity.TOP));
            addTile(tile, cell, gap);
        }
        // Below the limit the add tile comes last; at or above it there is none.
        if (mImages.size() < mMaxNum) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            add.setTextColor(0xFF999999);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(0xFFEEEEEE);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddButtonClickListener != null) {
                        mOnAddButtonClickListener.onAddButtonClick();
                    }
                }
            });
            addTile(add, cell, gap);
        }
        // A strip that is empty and not always shown is GONE, so the add tile is unreachable until
        // pictures arrive or setImageAlwaysShow is called.
        setVisibility(mAlwaysShow || !mImages.isEmpty() ? VISIBLE : GONE);
    }

    private void addTile(View tile, int cell, int gap) {
        LayoutParams lp = new LayoutParams(cell, cell);
        // Because removeAllViews ran first, the child count holds only the tiles of this rebuild,
        // so only the first tile has no left margin.
        if (getChildCount() > 0) {
            lp.leftMargin = gap;
        }
        addView(tile, lp);
    }
}
