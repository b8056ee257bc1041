/*
 * Builds its whole screen in code: a pager filling a FrameLayout, with a page counter laid over
 * its bottom centre. The photo list read from the intent is shared by the counter and the inner
 * adapter, which makes one page view per picture on demand and removes it when the pager drops it.
 * The page-change listener keeps the counter in step after the first page is chosen. The night
 * flag only changes the background and counter colours.
 */
package com.huawei.it.xinsheng.lib.publics.widget.picturebrowser;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.lib.publics.widget.picselect.imagePager.PicViewPager;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import z.td.component.manager.image.engine.ImageEngine;

/**
 * Full-screen, zoomable browser over a list of pictures (extra "photoResult", ArrayList of
 * PhotoResult, starting at "position"). Each page shows the HD url, falling back to the LD one; a
 * picture whose status is not "1" shows a notice instead. "dis_mode" "1" gives the night look. A
 * tap closes the browser.
 */
public class PhotoPagerActivity extends Activity {

    /**
     * Never null after onCreate: a missing extra becomes an empty list, so the adapter count is 0
     * and the counter stays blank.
     */
    private ArrayList<PhotoResult> mPhotos;
    private TextView mIndex;
    private PicViewPager mPager;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked; whatever list was put in under "photoResult" is used as is.
        mPhotos = (ArrayList<PhotoResult>) getIntent().getSerializableExtra("photoResult");
        if (mPhotos == null) {
            mPhotos = new ArrayList<PhotoResult>();
        }
        int position = getIntent().getIntExtra("position", 0);
        boolean night = "1".equals(getIntent().getStringExtra("dis_mode"));

        FrameLayout root = new FrameLayout(this);
        // Only the colour changes with the night flag; the layout is the same in both modes.
        root.setBackgroundColor(night ? 0xFF111111 : Color.BLACK);
        mPager = new PicViewPager(this);
        mPager.setAdapter(new PhotoAdapter());
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndex = new TextView(this);
        mIndex.setTextColor(night ? 0xFF999999 : Color.WHITE);
        // 16 dp in pixels; at density 2.0 this gives 32 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mIndex.setPadding(pad, pad, pad, pad);
        root.addView(mIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        // The listener is added before the start page is set, so a jump to a later page also
        // updates the counter through it.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                updateIndex(pos);
            }
        });
        // An out-of-range or negative position is ignored and the pager stays on its first page.
        if (position >= 0 && position < mPhotos.size()) {
            mPager.setCurrentItem(position, false);
        }
        // Sets the counter for the start page directly, because moving to page 0 (or having no
        // pages) reports no page change to the listener.
        updateIndex(mPager.getCurrentItem());
    }

    /**
     * Shows a 1-based "current/total" label, e.g. pos 2 of 5 pictures gives "3/5"; with no
     * pictures the text is empty.
     */
    private void updateIndex(int pos) {
        mIndex.setText(mPhotos.isEmpty() ? "" : (pos + 1) + "/" + mPhotos.size());
    }

    /**
     * Zero-based index of the page now shown.
     */
    public int getCurrentPosition() {
        return mPager.getCurrentItem();
    }

    /**
     * Page views are returned as their own key objects, so isViewFromObject compares the view with
     * the object by identity.
     */
    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoResult photo = mPhotos.get(position);
            View page;
            // A null status counts as viewable; only a non-null value other than "1", such as "0",
            // gets the notice page.
            if (photo.getStatus() != null && !"1".equals(photo.getStatus())) {
                TextView tv = new TextView(container.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setText("This picture is not available");
                page = tv;
            } else {
                PhotoView pv = new PhotoView(container.getContext());
                pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Picks the HD url when it is non-empty, else the LD url; if both are empty the
                // PhotoView is added blank.
                String url = !TextUtils.isEmpty(photo.getHdPhotoUrl()) ? photo.getHdPhotoUrl() : photo.getLdPhotoUrl();
                if (!TextUtils.isEmpty(url)) {
                    ImageEngine.get().displayImage(PhotoPagerActivity.this, pv, url);
                }
                // Only picture pages close on tap; the notice page has no tap handler.
                pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
                page = pv;
            }
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }
    }
}
