/*
 * Shows a swipeable walkthrough of four full-screen images, with a row of dots and a moving dot
 * that follows the scroll. initViewData builds one ImageView and one dot per image and installs
 * the adapter and page listener. The layout listener set in initContentView then measures the dot
 * spacing once, reading the dot container that initViewData assigned. The skip button shows on the
 * first page and the start text on the last. Both end the guide through endWelcomePager, which
 * either just finishes or opens the home screen first, depending on the "fromWhere" extra.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends AppBaseActivity implements View.OnClickListener {
    private ImageButton jumpToMainPager;
    private TextView beginToVisit;
    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    private List<ImageView> mImageData;
    private ImageView mMovePoint;
    private int mPointSpace;

    private final int[] IMAGES =
            {R.drawable.h01, R.drawable.h02, R.drawable.h03
                    , R.drawable.h04};

    /**
     * Decodes with RGB_565, two bytes per pixel instead of the four of ARGB_8888; the stream is
     * closed in finally even if decoding throws, and a failed close is ignored.
     */
    private Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Overridden with an empty body, so the base class's handling is skipped on this screen.
     */
    @Override
    protected void gestureFinishActivity() {
    }

    private void endWelcomePager() {
        // A missing extra gives -1, which takes the home-screen path; only 0 just closes the
        // guide.
        int fromWhere = getIntent().getIntExtra("fromWhere", -1);
        if (fromWhere == 0) {
            finish();
        } else {
            ActivitySkipUtils.appHomeSkip(this);
            finish();
        }
    }

    private class GuidePagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Offset of the moving dot = spacing × (page + fraction scrolled), rounded; e.g.
            // spacing 30, page 1, offset 0.5 gives 30 + 15 + 0.5 = 45.5, cast to 45 pixels.
            int margin = (int) (mPointSpace * position + mPointSpace * positionOffset + 0.5f);
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) mMovePoint
                    .getLayoutParams();
            rllp.leftMargin = margin;
            mMovePoint.setLayoutParams(rllp);
        }

        @Override
        public void onPageSelected(int position) {
            // IMAGES.length - 1, here page 3, is the last page.
            beginToVisit.setVisibility(
                    position == IMAGES.length - 1 ? View.VISIBLE : View.GONE);
            jumpToMainPager.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected boolean isShowActionBar() {
        return false;
    }

    @Override
    protected boolean initSysStatusBar(boolean isDay) {
        StatusBarUtil.setTranslucentFullScreen(mContext, true);
        return true;
    }

    @Override
    protected void performPv() {
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch(v.getId()) {
            case R.id.jump_to_mainpager:
                endWelcomePager();
                break;
            case R.id.begin_to_visite:
                endWelcomePager();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.guide_activity;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // 仅当 fromWhere 为 0 时启用 setIsFinishLeft
        int fromWhere = getIntent().getIntExtra("fromWhere", -1);
        setIsFinishLeft(fromWhere == 0);
        jumpToMainPager = (ImageButton) findViewById(R.id.jump_to_mainpager);
        beginToVisit = (TextView) findViewById(R.id.begin_to_visite);
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        mMovePoint = (ImageView) findViewById(R.id.guide_iv_pointfocus);

        // 通过视图树监听获得两个点的间距，以便于当页面滑动时使小白点同步移动
        mMovePoint.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    // Needs at least two dots and mLinearLayout already assigned by initViewData
                    // when the first layout pass runs; removeOnGlobalLayoutListener exists from
                    // API 16, hence the target annotation.
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // 位移距离 = 第二个点左距离 - 第一个点左距离
                        mPointSpace = mLinearLayout.getChildAt(1).getLeft()
                                - mLinearLayout.getChildAt(0).getLeft();
                        // Removed after the first call so the spacing is measured only once.
                        mMovePoint.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    @Override
    protected void initViewData() {
        mLinearLayout = (LinearLayout) findViewById(R.id.guide_point_container);
        mImageData = new ArrayList<>();

        for (int i = 0; i < IMAGES.length; i++) {
            // 添加ImageView；
            ImageView iv = new ImageView(this);
            // Each page image is decoded up front, so all four bitmaps are held by mImageData
            // while the guide is open.
            iv.setImageBitmap(readBitMap(this, IMAGES[i]));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageData.add(iv);

            // 添加point
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.xinsheng_new_guide_nav);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Every dot after the first gets a 10-pixel left margin; layout margins are in pixels,
            // and this gap is part of mPointSpace.
            if (i != 0) {
                params.leftMargin = 10;
            }

            mLinearLayout.addView(point, params);
        }

        GuideAdapter guideAdapter = new GuideAdapter();
        mViewPager.setAdapter(guideAdapter);
        mViewPager.setOnPageChangeListener(new GuidePagerListener());
    }

    @Override
    protected void initViewListener() {
        beginToVisit.setOnClickListener(this);
        jumpToMainPager.setOnClickListener(this);
    }


    /**
     * Pages are the prebuilt ImageViews: instantiateItem adds the view and returns it as the page
     * key, so isViewFromObject is an identity check and destroyItem removes that same view,
     * letting it be added again later.
     */
    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero until initViewData fills the list.
            return mImageData != null ? mImageData.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = mImageData.get(position);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
