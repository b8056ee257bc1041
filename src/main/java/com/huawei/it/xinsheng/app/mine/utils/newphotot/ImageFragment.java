/*
 * Shows one image in a zoomable view as a pager page. initContentView builds the view and a
 * PhotoViewAttacher. onActivityCreated then either shows a deleted-image placeholder or loads the
 * URL through ImageEngine, with the load callbacks toggling the progress bar. That load uses the
 * three view fields set in initContentView. gcImg lets the owning pager drop the drawables when a
 * page is destroyed.
 */
package com.huawei.it.xinsheng.app.mine.utils.newphotot;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.image.interfaces.OnImageLoadListener;

public class ImageFragment extends AppBaseFragment {

    private String url;
    private ImageView mImageView;
    private PhotoViewAttacher mPhotoViewAttacher;
    private ProgressBar mProgressBar;
    private String status;

    /**
     * Keeps url and status in the argument bundle, which onCreate reads back; the forum pager
     * passes a null status.
     */
    public static ImageFragment newInstance(String url, String status){
        ImageFragment mImageFragment = new ImageFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("url", url);
        mBundle.putString("status", status);
        mImageFragment.setArguments(mBundle);
        return mImageFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments default to empty strings. An empty url with any status but "0" loads
        // nothing and leaves the progress bar as the layout sets it.
        url = getArgumentValues("url", "");
        status = getArgumentValues("status", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //status不为null 并且status == 0 告诉客户被删除了
        if(status != null && status.equals("0")){
            // Status "0" takes precedence over the URL, so no request is made.
            mProgressBar.setVisibility(View.GONE);
            mImageView.setImageResource(R.drawable.image_delete);
        }else if(!TextUtils.isEmpty(url)){
            ImageEngine.get().displayImage(getContext(), url, new OnImageLoadListener() {
                @Override
                public void onLoadStart(String uri, Drawable errorDrawable) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadError(String uri, Drawable errorDrawable, Throwable error) {
                    mProgressBar.setVisibility(View.GONE);
                    mImageView.setImageDrawable(errorDrawable);
                }

                @Override
                public void onLoadCancel(String uri, Drawable errorDrawable) {

                }

                @Override
                public void onLoadComplete(String uri, Drawable errorDrawable, Bitmap bytes) {
                    // Here the callback's drawable argument is the one shown.
                    mImageView.setImageDrawable(errorDrawable);
                    mProgressBar.setVisibility(View.GONE);
                    // Refits zoom and pan to the newly set drawable.
                    mPhotoViewAttacher.update();
                }
            });
        }
    }

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        RelativeLayout mRootView = (RelativeLayout) inflate(R.layout.image_layout);
        mImageView = (ImageView) mRootView.findViewById(R.id.iv_photo);

        mPhotoViewAttacher = new PhotoViewAttacher(mImageView);
        mPhotoViewAttacher.setScaleType(ImageView.ScaleType.CENTER);
        mPhotoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A single tap on the photo closes the whole host activity, not just this page.
                getActivity().finish();
            }
        });

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
        return mRootView;
    }


    /**
     * setBackground needs API 16. The method clears the view's background and image drawables once
     * PhotoFragment's adapters destroy the page.
     */
    @TargetApi(16)
    public void gcImg() {
        mImageView.setBackground(null);
        mImageView.setBackgroundResource(0);
        mImageView.setImageDrawable(null);
        mImageView.setImageResource(0);
        mImageView.destroyDrawingCache();
    }

}
