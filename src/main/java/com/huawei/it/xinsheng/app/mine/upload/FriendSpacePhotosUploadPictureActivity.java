/*
 * Lets the user review up to five local photos, pick a target album and upload the photos to it.
 * The photo list comes in with the launching intent, setImageLayout turns it into one tile per
 * photo, and gallery, pager and album-picker results update the list or album fields and then
 * rebuild the tiles. onUploadPic hands each photo path, with its tile, to
 * FriendSpacePhotosImageQueueUpload. Messages sent to the public handler then drive toasts, the
 * loading indicator, tile removal and finishing. imageList, albumid, maskId and the child order of
 * selectimglay are shared state, and tile i must always belong to photo i.
 */
package com.huawei.it.xinsheng.app.mine.upload;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.FriendSpacePhotosActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.ViewUtils;
import com.huawei.it.xinsheng.lib.publics.publics.http.BaseImageQueueUpload;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;

import java.util.ArrayList;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.AppUtil;
import z.td.component.utils.ResourceUtil;

public class FriendSpacePhotosUploadPictureActivity extends AppBaseActivity implements
        View.OnClickListener {

    /**
     * Distinguishes the album-picker result from the GalleryHelper request codes in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO_SELECT = 100;
    public static final int CODE_DEL_VIEW = 291;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Message 0 counts as success only when obj equals "src_pic". It then shows a toast,
            // returns RESULT_OK and closes the screen. Message 2 is sent by onUploadPic itself,
            // and CODE_DEL_VIEW expects the file path of a tile as a String.
            switch (msg.what) {
                case 0:
                    if (msg.obj != null && msg.obj.equals("src_pic")) {
                        toastInfo(getResources().getString(
                                R.string.uploadpicturesuccess));
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case 1:
                    uploadFailed(msg);
                    break;
                case 2:
                    startLoading(R.string.loading_data);
                    break;
                case CODE_DEL_VIEW:
                    if (msg.obj instanceof String) {
                        removeDisplayImage((String) msg.obj);
                    }
                    break;
                case 500:
                    toastInfo(getResources().getString(R.string.empty_network));
                    endLoading();
                    break;
                default:
                    break;
            }

        }
    };

    private LinearLayout selectimglay = null;

    private ImageView addPic = null;

    private LinearLayout upto = null;

    private ImageView ablumcoverimg;
    private TextView ablumname;
    private ImageView ablum_guest_flag_iv;
    private String hide;

    private LinearLayout selectablumlay = null;

    public ArrayList<PhotoBean> imageList;

    private String albumid;

    private String maskId;
    private FriendSpacePhotosImageQueueUpload imagerQueueUpload;

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        setRightBtn2BgTransparent();
        setRightBtn2Text(R.string.upto);
        setTitle(R.string.uploadpicture);
    }

    /**
     * Rebuilds the screen on a day/night switch. Because initViewData reads the launching intent
     * again, imageList and the album fields go back to what that intent carried.
     */
    public void onDisModeChange(boolean isDay) {
        initContentView(null);
        initActionBar();
        initViewData();
        initViewListener();
        initDayOrNight(getDayOrNight());
    }


    /**
     * Throws away all tiles and recreates them from imageList in list order, so child i of
     * selectimglay matches imageList.get(i). onUploadPic depends on this order.
     */
    private void setImageLayout() {

        selectimglay.removeAllViews();
        ImageClickListener clickListener = new ImageClickListener();
        for (int i = 0; i < imageList.size(); i++) {
            final PhotoBean photoBean = imageList.get(i);
            final ImageView img = new ImageView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            img.setLayoutParams(params);
            // The index tag feeds the pager; the tile's plain tag set below holds the file path.
            img.setTag(R.id.img_position, i);
            img.setOnClickListener(clickListener);
            // Sizes the tile so that five fit across. The delete icon below takes a third of that
            // width, so a 300px tile gets a 100x100 icon.
            XsViewUtil.setImagesFillParent(this, img, 5);
            ImageEngine.get().displayImage(this, img, "file://" + photoBean.path);

            final RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setTag(photoBean.path);
            relativeLayout.addView(img);
            ImageView deleteIv = new ImageView(this);
            deleteIv.setImageResource(R.drawable.uploadimgdel);
            RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(img.getLayoutParams().width / 3,
                    img.getLayoutParams().width / 3);
            deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.addView(deleteIv, deleteParams);


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(img.getLayoutParams().width,
                    img.getLayoutParams().height);
            layoutParams.rightMargin = ResourceUtil.dip2px(8);
            selectimglay.addView(relativeLayout, layoutParams);

            // Removes this exact bean and rebuilds every tile, which renumbers the position tags
            // of the remaining tiles.
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageList.remove(photoBean);
                    setImageLayout();
                }
            });
        }
        // The shared addPic view is only re-added while fewer than five photos are listed.
        // removeAllViews at the top has already detached it, so adding it again does not fail.
        if (imageList.size() >= 0 && imageList.size() < 5) {
            XsViewUtil.setImagesFillParent(this, addPic, 5);
            selectimglay.addView(addPic);
        }
    }

    protected void openImagePagerActivity(int position) {
        GalleryHelper.openImagePagerActivity(this, position, imageList);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Opens the album picker and passes the current maskId. Its result comes back under
        // REQUEST_CODE_PHOTO_SELECT.
        if (i == R.id.upto) {
            if (!AppUtil.isNetworkConnected(this)) {
                ToastEngine.$(R.string.empty_network);
            } else {

                Intent intent = new Intent(this, FriendSpacePhotosActivity.class);
                intent.putExtra("maskId", maskId);
                intent.putExtra("select_flag", "z!____________1_____");
                startActivityForResult(intent, REQUEST_CODE_PHOTO_SELECT);
            }

        } else if (i == R.id.ivTitleBtnRight2) {
            onUploadPic();

        } else if (i == R.id.ivTitleBtn) {
            onBackPressed();

        } else if (i == R.id.addPic) {
            // Asks the gallery only for the free slots. With 3 photos, 5 - 3 = 2 more can be
            // picked.
            GalleryHelper.openGallery(this, 5 - imageList.size());

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pager result is checked first and replaces the whole list, because the pager may
        // have dropped photos. A gallery result is appended to the list instead.
        if (requestCode == GalleryHelper.REQUEST_PAGER && resultCode == RESULT_OK) {
            imageList.clear();
            ArrayList<PhotoBean> imageLists = (ArrayList<PhotoBean>) data.getSerializableExtra("imagePaths");
            imageList.addAll(imageLists);
            setImageLayout();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PHOTO_SELECT) {
                initIntentData(data);
            } else if (requestCode == GalleryHelper.REQUEST_GALLERY) {
                ArrayList<PhotoBean> imageLists = (ArrayList<PhotoBean>) data.getSerializableExtra("imagePaths");
                imageList.addAll(imageLists);
                setImageLayout();
            }
        }
    }

    /**
     * With a null intent, two error toasts are shown and the screen closes. Otherwise each
     * non-empty extra overwrites the stored value and an empty one keeps the old value. For
     * example, a picker result without maskId keeps the current one.
     */
    private void initIntentData(Intent data) {
        if (data == null) {
            ToastEngine.$(getString(R.string.news_error_three));
            ToastEngine.$(getString(R.string.exit_error));
            finish();
        } else {
            String coverImage = data.getStringExtra("coverImage");
            if (!TextUtils.isEmpty(coverImage)) {
            }
            String newMaskId = data.getStringExtra("maskId");
            if (!TextUtils.isEmpty(newMaskId)) {
                maskId = newMaskId;
            }
            String newAlbumId = data.getStringExtra("albumid");
            if (!TextUtils.isEmpty(newAlbumId)) {
                albumid = newAlbumId;
            }
            String newHide = data.getStringExtra("hide");
            if (!TextUtils.isEmpty(newHide)) {
                hide = newHide;
            }
            // A hide value of "1" shows the guest flag and any other value hides it, including a
            // value left over from an earlier intent.
            if ("1".equals(hide)) {
                ablum_guest_flag_iv.setVisibility(View.VISIBLE);
            } else {
                ablum_guest_flag_iv.setVisibility(View.GONE);
            }
            Double userRemainSize = data.getDoubleExtra("userRemainSize", 0);
            if (userRemainSize != 0) {
            }
            String albumName = data.getStringExtra("albumName");

            String ablumcoverimgurl = data.getStringExtra("ablumcoverimg");

            // The album row is shown only when both the name and the cover URL are present. It is
            // never hidden again here.
            if (!TextUtils.isEmpty(albumName) && !TextUtils.isEmpty(ablumcoverimgurl)) {
                selectablumlay.setVisibility(View.VISIBLE);
                ImageEngine.get().displayImage(this, ablumcoverimg, ablumcoverimgurl);
                ablumname.setText(albumName);
            }

            // Needs imageList to be non-null, since setImageLayout iterates over it.
            setImageLayout();
        }
    }

    /**
     * The checks run in a fixed order: network, then at least one photo, then a non-empty album
     * label. The album label stands for a chosen album because it is only set together with the
     * cover.
     */
    private void onUploadPic() {
        if (!AppUtil.isNetworkConnected(this)) {
            ToastEngine.$(R.string.empty_network);
            return;
        } else {
            if (imageList.size() == 0) {
                ToastEngine.$(getString(R.string.update_null_photo));
                return;
            }
            if (TextUtils.isEmpty(ablumname.getText().toString())) {
                ToastEngine.$(getString(R.string.news_choose_up_photo));
                return;
            }
            String url = UrlManager.phpUrlMobile("album", "upload_muti_pic", new String[]{"albumId",
                    albumid,
                    "from", "space_photo"});
            // The queue is created once, with 1 and FIFO, and reused on later taps. Before each
            // run it is given the current file count and the container.
            if (imagerQueueUpload == null) {
                imagerQueueUpload = new FriendSpacePhotosImageQueueUpload(1, BaseImageQueueUpload.Type.FIFO);
            }
            imagerQueueUpload.setActivity(this).setFileCount(imageList.size())
                    .setParentLayout(selectimglay);

            for (int i = 0; i < imageList.size(); i++) {
                PhotoBean photoBean = imageList.get(i);
                String path = photoBean.path;
                // Passes tile i together with photo i, which is valid only because setImageLayout
                // built the tiles in list order.
                imagerQueueUpload.upload(path, selectimglay.getChildAt(i), url, photoBean.isOriginal, photoBean.isAttachFile, albumid);
            }
            // Goes through the handler, so the loading indicator appears via message 2 after all
            // uploads are queued.
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the queue release its resources when the screen goes away. The queue exists only if
        // an upload was ever started.
        if (imagerQueueUpload != null) {
            imagerQueueUpload.recycle();
        }

    }

    protected int getContentLayoutId() {
        return R.layout.activity_friendspacephotosuploadpicture;
    }

    /**
     * Walks the children backwards so that a removal does not shift children still to be visited.
     * A tile matches when the tag set in setImageLayout (its file path) equals url, and children
     * without a tag are skipped.
     */
    private void removeDisplayImage(String url) {
        View childAt;
        if (selectimglay != null) {
            for (int i = selectimglay.getChildCount() - 1; i >= 0; i--) {
                childAt = selectimglay.getChildAt(i);
                if ((childAt.getTag() != null) && (childAt.getTag().toString().equals(url))) {
                    // Starts the slide-and-fade animation and then removes the view right away.
                    ViewUtils.startTranslateAlphaAnim(childAt, childAt.getWidth(), 0);
                    selectimglay.removeView(childAt);
                }
            }
        }
    }

    private void toastInfo(String info) {
        ToastEngine.$(info);

    }

    /**
     * Stops any loading indicator and reports RESULT_CANCELED before the default back handling
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        endLoading();
        super.onBackPressed();

    }


    /**
     * Shows the String in msg.obj when it is non-empty and the generic failure text otherwise.
     * Both cases end loading, but a null message does nothing.
     */
    private void uploadFailed(Message msg) {
        String desc;
        if (msg != null) {
            desc = (String) msg.obj;
            if (!TextUtils.isEmpty(desc)) {
                toastInfo(desc);
            } else {
                toastInfo(getResources().getString(R.string.uploadFail));
            }
            endLoading();
        }

    }

    /**
     * Runs the same intent parsing that handles the album-picker result, so the launching intent
     * may already carry album data.
     */
    @Override
    protected void initViewData() {
        Intent intent = getIntent();
        // The photo list comes from the launching intent; an album chosen later keeps it.
        imageList = (ArrayList<PhotoBean>) intent.getSerializableExtra("imagePaths");
        initIntentData(intent);
    }

    @Override
    protected void initViewListener() {
        listenBackBtn(this);
        listenRightBtn2(this);
        upto.setOnClickListener(this);
        addPic.setOnClickListener(this);
    }

    /**
     * Only looks up views. selectimglay is the container for the photo tiles, and upto opens the
     * album picker.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        selectimglay = (LinearLayout) findViewById(R.id.ideaForwardFromImageContainer);
        addPic = (ImageView) findViewById(R.id.addPic);
        upto = (LinearLayout) findViewById(R.id.upto);
        selectablumlay = (LinearLayout) findViewById(R.id.selectablumlay);
        ablumcoverimg = (ImageView) findViewById(R.id.ablumcoverimg);
        ablumname = (TextView) findViewById(R.id.ablumname);
        ablum_guest_flag_iv = (ImageView) findViewById(R.id.ablum_guest_flag_iv);
    }

    /**
     * One instance is shared by all tiles of a rebuild. It reads the index tag of the clicked tile
     * and opens the pager at that photo.
     */
    private class ImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.img_position);
            openImagePagerActivity(position);
        }
    }

}
