/*
 * Lists the photo albums of the user whose maskId arrives in the launching intent, loading them
 * page by page from the album/index endpoint into a pull list. When that maskId matches
 * NickInfo.getMaskId(), a right action bar button leads to album creation or to a gallery pick for
 * upload; a successful album creation reloads the list. If the intent carries a non-empty
 * select_flag, tapping an album hands its details back to the caller as the result; otherwise it
 * opens FriendSpacePhotosDetailActivity. initContentView must run before initViewData and
 * initViewListener, since both use the holder it creates.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.SpacePhotosListBean;
import com.huawei.it.xinsheng.app.mine.holder.NewsUserSpacePhotosItemHolder;
import com.huawei.it.xinsheng.app.mine.upload.FriendSpacePhotosUploadPictureActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;
import com.huawei.it.xinsheng.lib.publics.widget.popupmenu.XsPopupMenu;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.IPerformPull;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.utils.AppUtil;

public class FriendSpacePhotosActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Recreated by every initContentView call; the old one's view is removed from root_view first.
     */
    private PullListViewHolder<SpacePhotosListBean.SpacePhotosListData> pullListViewHolder;
    private String maskId;
    private IProtPageAble<SpacePhotosListBean> mPageProtocol;
    private String select_flag;//是否是管理相册时查看相册,用于判断右上角按钮（照片加号/ 相册加号）

    /**
     * Holds every album loaded so far: the first page replaces it and later pages are appended.
     * Item taps index into it by position, so it must stay in the same order as the list.
     */
    private SpacePhotosListBean datas = new SpacePhotosListBean();

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        setTitle(R.string.my_publics_spacephotos_title);
        listenBackBtn(null);
        listenRightBtn(this);
        setRightBtnBg(R.drawable.other_add);
        setRightBtnSize(70, 70);
    }

    /**
     * Re-runs the whole setup after a day/night switch. initContentView goes first because
     * initViewData and initViewListener use the new pullListViewHolder. Each call replaces the
     * list view in root_view and sends a fresh request.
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
        // Only the right action bar button is handled; any other view id does nothing beyond the
        // tracking call.
        if (id == R.id.actionbar_right_btn) {
            if (!AppUtil.isNetworkConnected(this)) {
                ToastEngine.$(R.string.publics_network_disable);
                return;
            }
            // When select_flag equals this exact value, the button goes straight to album
            // creation; any other value, including null, shows the popup menu.
            if ("z!____________1_____".equals(select_flag)) {
                activityToCreateAlbum();
            } else {
                showMenuPopupWindow(v);
            }
        }
    }

    private void showMenuPopupWindow(View v) {

        XsPopupMenu popupMenu = new XsPopupMenu(this, 2047541251);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the create-album and upload items act; any other id falls through, and
                // false is returned for every item.
                switch (item.getItemId()) {
                    case R.id.dialog_menu_creat_albums:
                        activityToCreateAlbum();
                        break;
                    case R.id.dialog_menu_upload:
                        // The chosen images come back through onActivityResult under
                        // GalleryHelper.REQUEST_GALLERY, which passes them on to activityToUpload.
                        GalleryHelper.openGallery(FriendSpacePhotosActivity.this, 5);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        popupMenu.showAsDropDownAndAlignRight(v);

    }

    /**
     * Uploads from here name no album: album id, name, hide and cover are empty strings and the
     * remaining size is 0. The upload screen is started without a result, so this list is not
     * reloaded afterwards.
     */
    private void activityToUpload(ArrayList<PhotoBean> imagePaths) {
        Intent it = new Intent(this, FriendSpacePhotosUploadPictureActivity.class);
        it.putExtra("maskId", maskId);
        it.putExtra("albumid", "");
        it.putExtra("albumName", "");
        it.putExtra("hide", "");
        it.putExtra("ablumcoverimg", "");
        it.putExtra("userRemainSize", 0d);
        it.putExtra("imagePaths", imagePaths);
        startActivity(it);
    }

    /**
     * 启动一个添加Ablum 的Activity
     */
    private void activityToCreateAlbum() {
        Intent it = ActivitySkipUtils.getCircleMakDirectoryIntent(this);
        it.putExtra("maskId", maskId);
        it.putExtra("___flag", "z___________+=");
        // Request code 0 is the one onActivityResult matches to reload the list after creation.
        startActivityForResult(it, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads. initViewData builds a new protocol and loads it.
        if (requestCode == 0 && resultCode == RESULT_OK) {//创建相册后，在回调中刷新页面
            initViewData();
            // initViewData has already built a new protocol and called loadData when the holder is
            // put into refresh.
            pullListViewHolder.setRefresh(true);
        } else if (requestCode == GalleryHelper.REQUEST_GALLERY && resultCode == RESULT_OK) {
            activityToUpload((ArrayList<PhotoBean>) data.getSerializableExtra("imagePaths"));//从相册选择图片后的回调
        }
    }

    @Override
    protected void initViewData() {
        // With no intent or an empty maskId, nothing is loaded and mPageProtocol keeps its earlier
        // value, which is null on the first run.
        Intent intent = getIntent();
        if (intent != null) {
            maskId = intent.getStringExtra("maskId");
            if (!TextUtils.isEmpty(maskId)) {
                String photoname = intent.getStringExtra("photoname");
                if (!TextUtils.isEmpty(photoname)) {
                    setTitle(photoname);
                }
                select_flag = intent.getStringExtra("select_flag");
                // The add button is shown only when the viewed maskId equals NickInfo.getMaskId(),
                // that is, only on the signed-in user's own albums.
                showRightBtn(NickInfo.getMaskId().equals(maskId));
                String url = UrlManager.phpUrlMobile("album", "index", new String[]{"maskId", maskId});
                mPageProtocol = ProtocolEngine.get().getUnionPageCacheNetProtocol(this);
                // Paging sends its size parameter as "limit" and counts pages from 1.
                mPageProtocol.setPageLimitName("limit");
                mPageProtocol.setPageStartPage(1);
                mPageProtocol.setReqUrl(url).setListener(new ZPageCallImpl<SpacePhotosListBean>(this, mPageProtocol, SpacePhotosListBean.class, pullListViewHolder, ZPageCallImpl.PULL_MODE_NORMAL) {

                    @Override
                    public void onResponse(SpacePhotosListBean response, int startP, int p, int limit) {
                        super.onResponse(response, startP, p, limit);
                        if (response.result != null) {
                            if (response.result.data != null) {
                                // The empty text is set whenever a page comes back empty,
                                // including a later page.
                                if (response.result.data.size() == 0) {
                                    pullListViewHolder.setEmptyDesString(getResources().getString(R.string.news_zzm_emptydes_fspacephotos));
                                }
                                if (isFirstPage()){//第一页刷新结果
                                    datas = response;
                                }else{//不是第一页，把结果追加
                                    datas.result.data.addAll(response.result.data);
                                }
                                pullListViewHolder.setData(datas.result.data);
                            }
                        }
                    }

                    @Override
                    protected int curDataSize(SpacePhotosListBean response, int startP, int p, int limit) {
                        return response.result.data.size();
                    }

                    @Override
                    public void onErrorResponse(@NonNull String error_msg) {
                        super.onErrorResponse(error_msg);
                    }

                    @Override
                    public void onRequestPre() {
                        super.onRequestPre();
                    }
                }.setIPerformPull(new IPerformPull() {
                    public boolean onPull(int mode){
                        return false;

                    }
                }));
                // Sends the request for the first page; results arrive in onResponse above.
                mPageProtocol.loadData();
            }
        }
    }

    @Override
    protected void initViewListener() {
        listenRightBtn(this);
        pullListViewHolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Without a network connection the tap only shows a toast.
                if (AppUtil.isNetworkConnected(FriendSpacePhotosActivity.this)) {
                    if (!TextUtils.isEmpty(select_flag)) {//相册移动跳转到这里
                        Intent it = new Intent();
                        // These extras use the same keys that activityToUpload puts, so the caller
                        // can forward them to the upload screen unchanged.
                        it.putExtra("maskId", datas.result.data.get(position).getMaskId());
                        it.putExtra("albumid", datas.result.data.get(position).getId());//selectedAblumId
                        it.putExtra("albumName", datas.result.data.get(position).getName());
                        it.putExtra("hide", datas.result.data.get(position).getHide());
                        it.putExtra("ablumcoverimg", datas.result.data.get(position).getCoverImage());
                        it.putExtra("userRemainSize", datas.result.userRemainSize);
                        setResult(RESULT_OK, it);
                        finish();
                        return;
                    } else {
                        // Opens the album's photos, passing the user's remaining space along with
                        // the album fields.
                        FriendSpacePhotosDetailActivity.activityToHere(FriendSpacePhotosActivity.this, datas.result.data.get(position).getMaskId(), datas.result.data.get(position).getId(), datas.result.data.get(position).getName(), datas.result.data.get(position).getHide(),
                                datas.result.data.get(position).getCoverImage(), datas.result.userRemainSize);
                    }
                } else {
                    ToastEngine.$(R.string.publics_network_disable);
                }
            }
        });
    }


    protected int getContentLayoutId() {
        return R.layout.my_news_friend_userspace_photos;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Removing the previous holder's view first keeps repeated calls from onDisModeChange from
        // stacking several lists in root_view.
        FrameLayout contain = (FrameLayout) findViewById(R.id.root_view);
        if (pullListViewHolder != null) {
            contain.removeView(pullListViewHolder.getRootView());
        }
        pullListViewHolder = new PullListViewHolder<SpacePhotosListBean.SpacePhotosListData>(this) {
            protected BaseHolder<SpacePhotosListBean.SpacePhotosListData> getHolder(int position) {
                // Each row is drawn by a NewsUserSpacePhotosItemHolder.
                return new NewsUserSpacePhotosItemHolder(mContext);
            }
        };
        contain.addView(pullListViewHolder.getRootView());
    }
}
