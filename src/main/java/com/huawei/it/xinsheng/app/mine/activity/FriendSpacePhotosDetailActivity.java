/*
 * Shows the photos of one album in a five-column grid with sticky date headers, loaded from the
 * album/showAlbum endpoint for the maskId and albumid in the launching intent. The album owner
 * gets an upload button. It opens the gallery, passes the picked images to
 * FriendSpacePhotosUploadPictureActivity for a result, and reloads the grid when that returns
 * RESULT_OK. Tapping a photo opens PhotoPagerActivity over every photo loaded so far, starting at
 * the tapped one. initContentView must run before initViewData and initViewListener, because both
 * use the holder and upPic it sets.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.upload.FriendSpacePhotosUploadPictureActivity;
import com.huawei.it.xinsheng.lib.publics.mine.hodle.NewsWidgetPicHolder;
import com.huawei.it.xinsheng.lib.publics.news.bean.SpacePhotosPicListBean;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.PhotoPagerActivity;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import z.td.component.holder.BoxPStickyHeadersGridViewHolder;
import z.td.component.holder.PullStickyGridViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.utils.AppUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeFormat;
import z.td.component.utils.TimeUtils;

public class FriendSpacePhotosDetailActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to reload the grid after an upload.
     */
    private static final int UPLOAD_REQUEST_CODE = 0;

    private PullStickyGridViewHolder<SpacePhotosPicListBean.SpacePhotosPicListData> holder;
    private View upPic;
    private String maskId;
    private IProtPageAble<SpacePhotosPicListBean> mPageProtocol;
    private String albumid;
    /**
     * Number of columns in the photo grid.
     */
    public static final int LINE_MAX_NUM = 5;

    /**
     * Every photo loaded so far: the first page replaces it, later pages append. The header
     * callbacks and the photo pager read it by position.
     */
    private SpacePhotosPicListBean datas = new SpacePhotosPicListBean();
    private String name;//相册名称
    private double userRemainSize;
    private String hide;
    private String coverImage;


    /**
     * Entry point used by the album list; the extra keys here are the ones initViewData reads. The
     * target is started without a result.
     */
    public static void activityToHere(Context context, String maskId, String albumid, String name, String hide, String coverImage, double userRemainSize) {
        Intent it = new Intent(context, FriendSpacePhotosDetailActivity.class);
        it.putExtra("maskId", maskId);
        it.putExtra("albumid", albumid);
        it.putExtra("name", name);
        it.putExtra("hide", hide);
        it.putExtra("coverImage", coverImage);
        it.putExtra("userRemainSize", userRemainSize);
        context.startActivity(it);
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);

    }

    /**
     * initContentView goes first because initViewData and initViewListener use the new holder and
     * upPic. Each call replaces the grid in root_view and sends a new request.
     */
    public void onDisModeChange(boolean isDay) {
        initContentView(null);
        initActionBar();
        initViewData();
        initViewListener();
        initDayOrNight(getDayOrNight());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        // The back button reaches this listener through listenBackBtn(this) in initViewListener.
        if (id == R.id.actionbar_back_btn) {
            finish();
        } else if (id == R.id.news_rl_rey_up) { //上传图片
            if (!AppUtil.isNetworkConnected(this)) {
                ToastEngine.$(R.string.publics_network_disable);
                return;
            }
            GalleryHelper.openGallery(this, 5);
        }
    }

    // 根据所选的图片启动 FriendSpacePhotosUploadPictureActivity
    private void activityToUpload(ArrayList<PhotoBean> imageList) {
        // An empty selection only shows a toast; no upload screen is started.
        if (imageList.size() == 0) {
            ToastEngine.$(ResourceUtil.getString(R.string.news_unselectpic));
        } else {
            Intent it = new Intent(this, FriendSpacePhotosUploadPictureActivity.class);
            it.putExtra("maskId", maskId);
            it.putExtra("albumid", albumid);
            it.putExtra("albumName", name);
            it.putExtra("hide", hide);
            it.putExtra("ablumcoverimg", coverImage);
            it.putExtra("userRemainSize", userRemainSize);
            it.putExtra("imagePaths", imageList);
            // Started for a result so that a RESULT_OK return triggers a reload in
            // onActivityResult.
            startActivityForResult(it, UPLOAD_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == UPLOAD_REQUEST_CODE) {
                holder.setRefresh(true);//上传图片后，更改数据源更新数据
                // Reloads with the protocol and URL built in initViewData; no new protocol is
                // created.
                mPageProtocol.loadData();
            } else if (requestCode == GalleryHelper.REQUEST_GALLERY) {
                activityToUpload((ArrayList<PhotoBean>) data.getSerializableExtra("imagePaths"));

            }
        }
    }

    @Override
    protected void initViewData() {
        // Unlike the album list, a missing connection closes this screen right away.
        if (!AppUtil.isNetworkConnected(this)) {
            ToastEngine.$(R.string.publics_network_disable);
            finish();
            return;
        }

        Intent intent = getIntent();
        // Without an intent nothing is loaded, but the screen stays open.
        if (intent == null) {
            ToastEngine.$("FriendSpaceSignActivity  intent==null  ");
            return;
        }
        maskId = intent.getStringExtra("maskId");
        albumid = intent.getStringExtra("albumid");

        if (TextUtils.isEmpty(albumid)) { //相册id获取失败
            // Returning here leaves the title unset, the upload button unchanged and no request
            // sent.
            return;
        }
        name = intent.getStringExtra("name");
        // Falls back to the generic album title when no name was passed.
        setTitle(!TextUtils.isEmpty(name) ? name : getString(R.string.news_zzm_myalbum));//相册名

        userRemainSize = intent.getDoubleExtra("userRemainSize", 0);//用户空间还剩余的容量大小
        coverImage = intent.getStringExtra("coverImage");
        hide = intent.getStringExtra("hide");
        // upPic comes from initContentView, which must already have run. Only the owner of the
        // album sees it.
        if (NickInfo.getMaskId().equals(maskId)) {
            upPic.setVisibility(View.VISIBLE);
        } else {
            upPic.setVisibility(View.GONE);
        }

        String url = UrlManager.phpUrlMobile("album", "showAlbum",
                new String[]{"maskId", maskId, "albumid", albumid});
        // endLoading is called at the start of onResponse.
        startLoading();
                // Unlike the album list, no page size name or start page is set on this protocol.
                mPageProtocol = ProtocolEngine.get().getUnionPageCacheNetProtocol(this);
                mPageProtocol.setReqUrl(url).setListener(new ZPageCallImpl<SpacePhotosPicListBean>(this, mPageProtocol, SpacePhotosPicListBean.class, holder, ZPageCallImpl.PULL_MODE_NORMAL) {
                    @Override
                    public void onResponse(SpacePhotosPicListBean response, int startP, int p, int limit) {
                        super.onResponse(response, startP, p, limit);
                        endLoading();
                        if (null != response && null != response.result && null != response.result.data) {

                            if (isFirstPage()) {
                                datas = response;
                            } else {
                                datas.result.data.addAll(response.result.data);
                            }

                            holder.setData(datas.result.data);
                        } else {
                            ToastEngine.$(getString(R.string.publics_response_fail));
                        }
                    }

                    @Override
                    protected int curDataSize(SpacePhotosPicListBean response, int startP, int p, int limit) {
                        return response.result.data.size();
                    }

                    @Override
                    public void onErrorResponse(int statusCode, @NonNull String error_msg) {
                        super.onErrorResponse(statusCode, error_msg);
                    }

                    @Override
                    public void onRequestPre() {
                        super.onRequestPre();
                    }
                });
                mPageProtocol.loadData();

    }

    @Override
    protected void initViewListener() {
        upPic.setOnClickListener(this);
        listenBackBtn(this);
        ((BoxPStickyHeadersGridViewHolder)holder.getViewHolderIntance()).getPullTorefreshListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Every loaded photo is copied, not just the tapped one, so the pager can move
                // between them. position indexes this list because it keeps the order of
                // datas.result.data.
                ArrayList<PhotoResult> PhotoResultDatas = new ArrayList<>();
                for (SpacePhotosPicListBean.SpacePhotosPicListData data : datas.result.data) {
                    PhotoResult photoResult = new PhotoResult();
                    // The pager gets the download link as its high-definition URL and imgsrcL as
                    // its low-definition URL.
                    photoResult.setHdPhotoUrl(data.download);
                    photoResult.setLdPhotoUrl(data.imgsrcL);
                    photoResult.setPhotoId(data.ID);
                    photoResult.setPhotoName(data.name);
                    photoResult.setStatus(data.status);
                    photoResult.setTime(data.cTime);
                    photoResult.setSize(data.size);
                    PhotoResultDatas.add(photoResult);
                }
                Intent intent = new Intent(FriendSpacePhotosDetailActivity.this, PhotoPagerActivity.class);
                intent.putExtra("photoResult", PhotoResultDatas);
                intent.putExtra("position", position);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    }


    protected int getContentLayoutId() {
        return R.layout.my_news_friend_userspace_photos_detail;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // upPic is looked up again on every call, so after a mode change it points at the current
        // view.
        upPic = findViewById(R.id.news_rl_rey_up);
        FrameLayout contain = (FrameLayout) findViewById(R.id.root_view);
        // Removing the old grid first keeps repeated calls from onDisModeChange from adding a
        // second grid to root_view.
        if (holder != null) {
            contain.removeView(holder.getRootView());
        }
        holder = new PullStickyGridViewHolder<SpacePhotosPicListBean.SpacePhotosPicListData>(this) {
            protected BaseHolder<SpacePhotosPicListBean.SpacePhotosPicListData> getHolder(int position) {
                return (BaseHolder) new NewsWidgetPicHolder(mContext);
            }

            // The header id is cTime parsed through TimeFormat.yyyy_MM_dd; adjacent photos that
            // give the same id share one sticky header.
            protected long getHeaderId(int position) {
                long timeId = TimeFormat.yyyy_MM_dd.toLong(datas.result.data.get(position).cTime);
                return timeId;
            }

            public View getHeaderView(int position, View convertView, ViewGroup root) {
                // convertView is ignored, so a new TextView is built for every header.
                final TextView headerview = new TextView(mContext);
                headerview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                // Text size is in dip, but setPadding takes raw pixels, so the padding does not
                // scale with density.
                headerview.setPadding(20, 30, 0, 30);
                headerview.setText(TimeUtils.format(datas.result.data.get(position).cTime));
                headerview.setTextColor(getResources().getColor(R.color.news_usercollet_edit));
                return headerview;
            }
        };
        // LINE_MAX_NUM gives five photos per row.
        holder.setNumColumns(LINE_MAX_NUM);
        contain.addView(holder.getRootView());
    }

    @Override
    protected void performPv() {
    }
}
