/*
 * Displays a swipeable full-screen image pager with a "n/total" counter and a download button. Its
 * setType value (0 or 1) decides which adapter initViewData installs and which data the counter,
 * download and notifyData use. Circle mode (0) pages through a complete PhotoResult list. Forum
 * mode (1) pages over mForumAdapterData, whose null slots are placeholders. There,
 * ForumImageAdapter.getItem asks the RequestDataListener for the next or previous page when a slot
 * ten pages ahead, in the swipe direction, is still empty. The host must call setType and the
 * matching data setter before initViewData runs, then notifyData after each later data change.
 */
package com.huawei.it.xinsheng.app.mine.utils.newphotot;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.utils.SourcePictureUtil;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.imagePager.PicViewPager;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.LargeImageObject;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.LargeImageResultObject;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class PhotoFragment extends AppBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private PicViewPager mViewPager;

    private TextView mTextView_num;
    private TextView mTextView_size;

    private ImageButton mImage_all; // 切换显示原图左侧按钮
    private ImageButton mImage_share; // 中间的分享按钮
    private ImageButton mImage_download; // 右侧下载按钮

    //adapter
    CircleImageAdapter circleImageAdapter;
    /**
     * Only the adapter that matches type is created; the other stays null, which notifyData checks
     * for.
     */
    ForumImageAdapter forumImageAdapter;

    //圈子当前图片Index
    private int mPosition;
    /**
     * The previously selected page. Compared with mPosition, it tells the forum adapter which way
     * the user is swiping.
     */
    private int mLastPosition;
    //圈子图片数据
    private ArrayList<PhotoResult> mCircleImageData;
    //论坛需要
    //论坛数据
    private LargeImageResultObject mForumImageData;
    /**
     * Shared with the host activity: it is the activity's slot list, so the adapter sees slots
     * filled in by later responses.
     */
    private ArrayList<LargeImageObject> mForumAdapterData;

    private RequestDataListener mRequestDataListener;
    //viewPager的类型 重点！！
    private int type;


    @Override
    protected View initContentView(Bundle savedInstanceState) {
        View rootView = inflate(R.layout.photofragment);

        mViewPager = (PicViewPager) rootView.findViewById(R.id.mViewPager);

        mTextView_num = (TextView) rootView.findViewById(R.id.photo_num);
        mTextView_size = (TextView) rootView.findViewById(R.id.photo_size);

        mImage_all = (ImageButton) rootView.findViewById(R.id.photo_all);
        mImage_share = (ImageButton) rootView.findViewById(R.id.photo_share);
        mImage_download = (ImageButton) rootView.findViewById(R.id.photo_download);

        return rootView;
    }

    @Override
    protected void initViewData() {
        // Any type other than 0 or 1 installs no adapter.
        switch (type){
            case 0:
                circleImageAdapter = new CircleImageAdapter(getChildFragmentManager());
                mViewPager.setAdapter(circleImageAdapter);
                mViewPager.setCurrentItem(mPosition, false);
                // Example: mPosition 2 in a list of 7 shows "3/7". This requires
                // setCircleImageData to have been called first.
                mTextView_num.setText(mPosition + 1 + "/" + mCircleImageData.size());
                break;
            case 1:
                forumImageAdapter = new ForumImageAdapter(getChildFragmentManager());
                // The count stays 0 until setmForumImageData and notifyData deliver the first
                // page.
                mViewPager.setAdapter(forumImageAdapter);
                break;
        }
    }

    @Override
    protected void initViewListener() {
        mImage_all.setOnClickListener(this);
        mImage_share.setOnClickListener(this);
        mImage_download.setOnClickListener(this);
        mTextView_size.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean isTheme) {

    }

    /**
     * 设置viewPager的类型
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }


    /**
     * 设置Circle图片的数据
     * @param circleImageData
     * @param position
     */
    public void setCircleImageData(ArrayList<PhotoResult> circleImageData, int position) {
        this.mCircleImageData = circleImageData;
        this.mPosition = position;
    }

    /**
     * 设置Forum的图片数据
     * @param forumImageData
     */
    public void setmForumImageData(LargeImageResultObject forumImageData, ArrayList<LargeImageObject> data) {
        this.mForumImageData = forumImageData;
        this.mForumAdapterData = data;
    }

    /**
     * Returns true only when the latest page index is greater than the previous one. Staying put
     * counts as leftward.
     */
    private boolean isLeftOrRight() {
        if (mPosition - mLastPosition > 0) {
            return true;
        }
        return false;
    }

    /**
     * 添加listener
     * @param requestDataListener
     */
    public void setRequestDataListener(RequestDataListener requestDataListener) {
        this.mRequestDataListener = requestDataListener;
    }

    /**
     * 通知数据更新
     */
    public void notifyData() {
        // Relies on type, so setType must have been called first. Before initViewData creates the
        // adapter, this does nothing.
        switch (type){
            case 0:
                if(circleImageAdapter != null)
                    circleImageAdapter.notifyDataSetChanged();
                break;
            case 1:
                if(forumImageAdapter != null)
                    forumImageAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.photo_download) {
            savePicture();
        }
    }

    /** Downloads the picture shown into the pictures folder. */
    private void savePicture() {
        // mPosition follows onPageSelected, so it is the page on screen. A forum slot not yet
        // loaded gives an empty URL, and nothing is downloaded.
        LargeImageObject forumImage = type == 1 && mForumAdapterData != null ? mForumAdapterData.get(mPosition) : null;
        String url = type == 0 ? mCircleImageData.get(mPosition).getHdPhotoUrl() : forumImage == null ? "" : forumImage.getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            // The file name is the last path segment of the URL, and the file goes to the public
            // pictures directory.
            new SourcePictureUtil(getActivity()).DownloadSourcePiacture(url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    Environment.DIRECTORY_PICTURES, Uri.parse(url).getLastPathSegment(), 0);
        }
    }

    /** Moves the pager to position and shows its counter. */
    public void setCurrentItem(int position) {
        // This needs an adapter already set; the counter's total is that adapter's count.
        mViewPager.setCurrentItem(position, false);
        mTextView_num.setText(position + 1 + "/" + mViewPager.getAdapter().getCount());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the prior index before overwriting, for isLeftOrRight.
        mLastPosition = mPosition;
        mPosition = i;
        mTextView_num.setText(mPosition + 1 + "/" + mViewPager.getAdapter().getCount());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 朋友圈适配器
     */
    private class CircleImageAdapter extends FragmentStatePagerAdapter {

        public CircleImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The status travels to ImageFragment, where "0" shows the deleted placeholder.
            String url = mCircleImageData.get(position).getHdPhotoUrl();
            String status = mCircleImageData.get(position).getStatus();
            ImageFragment mImageFragment = ImageFragment.newInstance(url, status);
            return mImageFragment;
        }

        @Override
        public int getCount() {
            return mCircleImageData == null ? 0 : mCircleImageData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // gcImg releases the page's drawables as soon as the pager discards it.
            super.destroyItem(container, position, object);
            ((ImageFragment) object).gcImg();
        }
    }

    private class ForumImageAdapter extends FragmentStatePagerAdapter {

        public ForumImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A null slot yields a page with an empty URL, which shows nothing.
            LargeImageObject largeImageObject = mForumAdapterData.get(position);

            String url = "";

            if (largeImageObject == null) {
                url = "";
            }else{
                url = largeImageObject.getImageUrl();
            }

            // With one image or none, there is nothing to prefetch.
            if (mForumAdapterData.size() > 1) {
                if(isLeftOrRight()){
                    //下一张
                    int loadRightData = Math.min(position + 10, mForumAdapterData.size() - 1);
                    if(mForumAdapterData.get(loadRightData) == null){
                        // Anchors on the last image of the most recent response. mForumImageData
                        // is replaced on every response, so this is the edge of the newest page,
                        // not of all data loaded.
                        mRequestDataListener.whichRequest(mForumImageData.getLargeImageInfos().get(mForumImageData.getLargeImageInfos().size() - 1).getImageId(), PhotoActivity.AFTER);
                    }
                }else{
                    //上一张
                    int loadLeftData = Math.max(position - 10, 0);
                    if (mForumAdapterData.get(loadLeftData) == null) {
                        mRequestDataListener.whichRequest(mForumImageData.getLargeImageInfos().get(0).getImageId(), PhotoActivity.BEFORE);
                    }
                }
            }

            ImageFragment mImageFragment = ImageFragment.newInstance(url, null);
            return mImageFragment;
        }

        @Override
        public int getCount() {
            // The server's total, not the loaded count, so the pager can be swiped over slots not
            // yet fetched.
            return mForumImageData == null ? 0 : mForumImageData.getSum();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            ((ImageFragment) object).gcImg();
        }
    }
}
