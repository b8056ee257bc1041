/*
 * Shows the user's nicknames from the server so a caller can pick one, and lets the user change a
 * nick's forum face by picking, cropping and uploading an image. initViewData builds the list and
 * footer and starts invalidateDatas. Its response replaces nickList, may trim it to nicks that
 * joined the current circle, and decides whether the "more" footer shows. Network callbacks report
 * back through the handler's numbered messages, which drive the progress views, the dialog and
 * adapter refreshes. The face flow runs openCamera or openAlbum, then onActivityResult, then
 * upload and requestChangeForumFace, all sharing mCurrentPhotoFile and the adapter's
 * clicked-picture tag.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.MyNickNameVirsulAdapter;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.interfaces.PicPickListener;
import com.huawei.it.xinsheng.lib.publics.app.publics.CircleInfoManager;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CircleInfoBean;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.ScreenManager;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TNickListResultObject;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.Parsers;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

/**
 * "我的呢称"页面
 */
public class MyNickNameVirsualActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, PicPickListener,
        View.OnClickListener {
    private static final String TAG = "MyNickName";
    private ListView listView;
    /**
     * Replaced whole on each load and may be trimmed in place by filter; adapter row positions and
     * the clicked picture's position tag index into it.
     */
    private List<Nick> nickList;
    private MyNickNameVirsulAdapter adapter;
    private ProgressDialog dialog;// 用于提示更改呢称
    private int publishUserNum = 0;// 已拥有呢称人数
    private String dis_mode;
    /**
     * Holds the camera output first, then the crop output returned by startPhotoZoom; the crop
     * step uploads whatever file it points to at that moment.
     */
    private File mCurrentPhotoFile;
    private ViewGroup foot_view;
    private TextView footer;
    private ProgressBar proBar;
    private BroadcastReceiver notifyDataBroadcast;
    private LinearLayout root;
    private LinearLayout progressWrapper;
    private String circleId;
    private ImageView foot_iv;
    /**
     * Starts from the intent extra and becomes true once the footer is judged unneeded; while
     * true, filter and getNum leave the list untouched.
     */
    private boolean hidefoot;
    public static final int REQUEST_CODE_ADD_NICK_NAME = 9;
    private int flaggingWidth;
    private String tid;
    private int infoId;
    private String pk;
    private String Type; // 1：论坛下选择或创建呢称	2：圈子下选择呢称	3： 评论里选择呢称
    private boolean issendPost;
    private String sortId = "";
    /**
     * Passed as a request parameter; onCreate sets it to "1" outside the send-post flow, otherwise
     * it stays empty.
     */
    private String series = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        flaggingWidth = ScreenManager.getWidth(this) / 2;
        // "1" selects the darker backgrounds and footer colours applied in initViewData.
        dis_mode = getDayOrNight() ? "0" : "1";
        circleId = getIntent().getStringExtra("CircleId");
        hidefoot = getIntent().getBooleanExtra("hidefoot", false);
        issendPost = getIntent().getBooleanExtra("issendPost", false);
        sortId = getIntent().getStringExtra("sortId");
        infoId = getIntent().getIntExtra("infoId", -1);
        tid = getIntent().getStringExtra("tid");
        pk = getIntent().getStringExtra("pk");

        // String.valueOf of an int is never empty (infoId defaults to "-1"), so in practice series
        // becomes "1" whenever issendPost is false.
        if ((!TextUtils.isEmpty(tid) || !TextUtils.isEmpty(String.valueOf(infoId))) && !issendPost) {
            series = "1";
        }

        // Must follow the reads of infoId and circleId, since Type is derived from them.
        getType();

        // Every field read later by initViewData and invalidateDatas is filled before
        // super.onCreate is called.
        super.onCreate(savedInstanceState);
    }

    protected int getContentLayoutId() {
        return R.layout.my_nickname_layout;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 上传服务器开始
                    dialog.setMessage(getString(R.string.loading));
                    dialog.show();
                    break;
                case 1: // 上传服务器失败
                    dialog.dismiss();
                    ToastEngine.$(R.string.forum_upload_fail);
                    break;
                case 2: // 上传服务器完成 更改论坛头像
                    // Rebinds the adapter to nickList, whose clicked Nick already carries the new
                    // face URL set in requestChangeForumFace.
                    adapter.changeData(nickList, publishUserNum);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (progressWrapper.getVisibility() == View.VISIBLE) {
                        progressWrapper.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 3:// 数据加载失败
                    ToastEngine.$(R.string.datarequesterror);
                    progressWrapper.setVisibility(View.GONE);
                    break;
                case 4:// 数据加载成功
                    progressWrapper.setVisibility(View.GONE);
                    // Hands the freshly loaded (and possibly filtered) list and owner count to the
                    // adapter.
                    adapter.changeData(nickList, publishUserNum);
                    break;

                case 5:// 更改论坛头像开始
                    dialog.setMessage(getResources().getString(R.string.changing_forum_face));
                    dialog.show();
                    break;
                case 6:
                    dialog.dismiss();
                    ToastEngine.$(R.string.change_nickname_successed);
                    LocalBroadcastManager.getInstance(MyNickNameVirsualActivity.this).sendBroadcast(new Intent().setAction("com.huawei.it.xinsheng.bbs.activity.personal.MyNickName"));
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 7:
                    String desc = (String) msg.obj;
                    dialog.dismiss();
                    // msg.obj must be a String; it is appended to the failure text.
                    ToastEngine.$(ResourceUtil.getString(R.string.change_nickname_failed) + desc);
                    break;

                case 8:
                    progressWrapper.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    if (progressWrapper.getVisibility() == View.VISIBLE) {
                        progressWrapper.setVisibility(View.GONE);
                    }
                    String descs = (String) msg.obj;
                    ToastEngine.$(ResourceUtil.getString(R.string.addnickname_failed) + descs);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 初始化数据
     */
    private void initDatas() {
        nickList = new ArrayList<>();
    }

    /**
     * 从服务器请求呢称列表
     */
    private void invalidateDatas() {
        // Without a connection no request is sent and the load-failure message is posted at once.
        if (AppUtil.isNetworkConnected(this)) {
           MineRequest.reqMyNickList(this, tid, pk,Type , series, sortId, String.valueOf(infoId), new ZBaseCallImpl<JSONObject>() {
                @Override
                public void onResponseClass(@NonNull JSONObject response) {
                    super.onResponseClass(response);
                    // Nicks come from the "result" array of the response; the publish count is
                    // read whether or not that array has entries.
                    TNickListResultObject obj = Parsers.getAllTNickListObj(response.optJSONArray("result"));
                    // An empty result empties the list shown. The local Nick table is kept, as other
                    // screens read the current nick from it.
                    if (obj.getResultList().size()>0){
                        DBService.get().deleteAll(Nick.class);
                        DBService.get().insertInTx(Nick.class, obj.getResultList());
                        publishUserNum = obj.getPublishUserNum();
                        nickList = obj.getResultList();
                        int size = nickList.size();
                        // Footer example: 5 nicks arrive and 2 have not joined circleId, so filter
                        // leaves 3; since 3 differs from 5, isGoneFootView keeps the footer
                        // visible. If none are removed, the footer is hidden.
                        if (issendPost) {
                            filter(size);
                            isGoneFootView(size);
                        } else {
                            CircleInfoBean.CircleInfoWarpperBean circleInfoWarpper = CircleInfoManager.get().getCircleInfo(circleId);
                            // The footer is hidden outright when there is no circle, its cached
                            // info is missing, or its visit type is not "1"; only in the remaining
                            // case are nicks filtered by circle membership.
                            if (TextUtils.isEmpty(circleId) || circleInfoWarpper == null || !"1".equals(circleInfoWarpper.getResult().getInfo().getVisitType())) {
                                foot_view.setVisibility(View.GONE);
                                hidefoot = true;
                            }else{
                                filter(size);
                                isGoneFootView(size);
                            }
                        }
                        handler.sendEmptyMessage(4);
                    } else {
                        nickList = new ArrayList<>();
                        publishUserNum = obj.getPublishUserNum();
                        handler.sendEmptyMessage(4);
                    }
                    // Applies the final hidefoot value after the branches above. When the intent
                    // asked to hide the footer, it stays hidden and no filtering happens.
                    foot_view.setVisibility(hidefoot ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onErrorResponse(int code, @NonNull String msg) {
                    super.onErrorResponse(code, msg);
                    // Server errors and missing connectivity share message 3, which shows an error
                    // and hides the progress view but keeps the current list.
                    handler.sendEmptyMessage(3);
                }
            });
        }else{
            handler.sendEmptyMessage(3);
        }
    }

    //根据传入的呢称个数，判断是否设置底部更多按钮是否显示
    private void isGoneFootView(int size) {
        // size is the count before filtering, so equality means filter removed nothing and the
        // "more" footer would offer no other nicks.
        if (nickList != null && nickList.size() == size) {
            foot_view.setVisibility(View.GONE);
            hidefoot = true;
        }
    }

    //过滤呢称
    private int filter(int size) {
        // Walks backwards so that removing index i never shifts entries still to be visited. The
        // returned count equals the list's new size.
        if (!TextUtils.isEmpty(circleId) && size > 0 && !hidefoot) {
            for (int i = size-1 ; i >= 0 ; i--){
                Nick nick = nickList.get(i);
                String[] joinGroupIds = nick.getJoinGroupId().split(",");
                if(!isExist(joinGroupIds,circleId)){
                    nickList.remove(i);
                    size--;
                }
            }
        }
        return size;
    }

    /**
     * Same membership test as filter, but only counts the nicks that would remain, leaving
     * nickList intact.
     */
    private int getNum(int size) {
        int result = size;
        if (!TextUtils.isEmpty(circleId) && size > 0 && !hidefoot) {
            for (int i = size-1 ; i >= 0 ; i--){
                Nick nick = nickList.get(i);
                String[] joinGroupIds = nick.getJoinGroupId().split(",");
                if(!isExist(joinGroupIds,circleId)){
                    result--;
                }
            }
        }
        return result;
    }

    /**
     * Exact match per comma-separated id: joinGroupId "12,34" matches circleId "34", while "134"
     * does not.
     */
    private boolean isExist(String[] circleIds,String circleId){
        boolean result = false;
        for (String s : circleIds) {
            if(s.equals(circleId)){
                result = true;
                break;
            }
        }
        return result;
    }

    private void initAdapter() {
        // Created with the empty list from initDatas; loaded data arrives later through
        // changeData.
        adapter = new MyNickNameVirsulAdapter(this, nickList, this, dis_mode, publishUserNum);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picker, camera or crop screens are ignored, leaving mCurrentPhotoFile as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GalleryHelper.REQUEST_GALLERY:
                    // The gallery URI is resolved, then sent to cropping, whose output file
                    // replaces mCurrentPhotoFile.
                    Uri uri = GalleryHelper.getPath(this, data.getData());
                    mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, uri);
                    break;
                case GalleryHelper.REQUEST_CAMERA:
                    if (mCurrentPhotoFile != null) {
                        // 让相册更新图片
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
                                .fromFile(mCurrentPhotoFile)));
                        // Sent to cropping only when openCamera produced a file; the crop output
                        // then replaces the camera file reference.
                        mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, Uri.fromFile(mCurrentPhotoFile));
                    }
                    break;
                case GalleryHelper.REQUEST_CROP:
                    // The upload starts only if the crop produced an existing file, and the
                    // loading dialog is shown first.
                    if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
                        handler.sendEmptyMessage(0);
                        // 上传图片
                        MineRequest.upLoadUserFace(this, mCurrentPhotoFile, new ZBaseCallImpl<String>() {
                            @Override
                            public void onResponseClass(@NonNull String response) {
                                super.onResponseClass(response);
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String attachId = json.getString("attachId");
                                    //获取被点击的位置以及maskid
                                    Nick clickedResult = nickList.get((int) adapter.getPicIsClicked().getTag(R.id.postion));
                                    //向服务器发请求
                                    requestChangeForumFace(clickedResult.getMaskId(), attachId, clickedResult);
                                } catch (JSONException e) {
                                    LogUtil.$_sys("---Exception---" + e.getMessage());
                                    // A response without attachId is treated like an upload
                                    // failure.
                                    handler.sendEmptyMessage(1);
                                }
                            }

                            @Override
                            public void onErrorResponse(int code, @NonNull String msg) {
                                super.onErrorResponse(code, msg);
                                handler.sendEmptyMessage(1);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void requestChangeForumFace(final String maskId, String attachId, final Nick clickedResult) {
        MineRequest.reqChangeForumFace(MyNickNameVirsualActivity.this, maskId, attachId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject response) {
                super.onResponseClass(response);
                // Every local Nick row with this maskId gets the new face URL, so other screens
                // reading the table see the change too.
                List<Nick> nicks = DBService.get().queryRaw(Nick.class," where "+ NickDao.Properties.MaskId.columnName + " = ? ", new String[]{maskId});
                for (Nick subnick : nicks) {
                    subnick.setFaceUrl(response.optString("faceurl"));
                }
                DBService.get().updateInTx(Nick.class,nicks);
                // The in-memory Nick is updated separately, because nickList holds objects from
                // the response, not the rows just queried.
                clickedResult.setFaceUrl(response.optString("faceurl"));
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                // Errors are handled here directly rather than through the handler: the server
                // message is shown when present, otherwise a default text.
                ToastEngine.$(TextUtils.isEmpty(msg) ? ResourceUtil.getString(R.string.change_nickname_failed) : msg);
                dialog.dismiss();

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the list size, such as the footer row, return a blank Nick. Either
        // way the activity finishes with RESULT_OK.
        if (position < nickList.size()) {
            Intent intent = new Intent();
            intent.putExtra("TNickListResult", nickList.get(position));
            setResult(RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("TNickListResult", new Nick());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void openCamera(String fileName) {
        // The fileName argument is not used; GalleryHelper chooses the file, which is kept for the
        // camera result.
        mCurrentPhotoFile = GalleryHelper.openCamera(this);
    }

    @Override
    public void openAlbum() {
        GalleryHelper.openAlbum(this);
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        openActivityBackAction(null);
        setActivityTitle(getString(R.string.my_nickname));

    }

    @Override
    protected void initViewData() {

        // The footer is built here and added hidden; invalidateDatas decides later whether it
        // shows.
        foot_view = (ViewGroup) View.inflate(this, R.layout.nick_list_more_foot, null);
        foot_iv = (ImageView) foot_view.findViewById(R.id.show_more);

        root = (LinearLayout) findViewById(R.id.my_nickname_root);
        listView = (ListView) findViewById(R.id.nickNameCollection);
        progressWrapper = (LinearLayout) findViewById(R.id.progress_wrapper);
        footer = (TextView) findViewById(R.id.listview_foot_more);
        proBar = (ProgressBar) findViewById(R.id.listview_foot_progress);
        foot_view.setVisibility(View.GONE);
        // Added before initAdapter sets the adapter, an order older ListView versions require for
        // footers.
        listView.addFooterView(foot_view);

        getLayoutInflater().inflate(R.layout.my_nick_name_collection_footer_item, null);

        if (this.dis_mode.equals("1")) {
            root.setBackgroundResource(R.drawable.bg_color);
            progressWrapper.setBackgroundResource(R.drawable.bg_color);
            footer.setTextColor(getResources().getColor(R.color.app_lvbai_trans));
            proBar.setBackgroundColor(getResources().getColor(R.drawable.bg_color));
        }

        // Order matters: the list must exist before the adapter wraps it, and the adapter must
        // exist before a response calls changeData.
        initDatas();
        initAdapter();
        invalidateDatas();
    }

    @Override
    protected void initViewListener() {
        listView.setOnItemClickListener(this);
        // Created here because the handler's dialog cases and requestChangeForumFace use it.
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        foot_iv.setOnClickListener(this);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        notifyDataBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                invalidateDatas();
            }
        };

        // Any local broadcast with this action reloads the list from the server; the receiver is
        // removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter("action_notify_nick");
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyDataBroadcast, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_more:
                // Opens the circle's full nick list from the footer's show-more icon.
                Intent intent = new Intent(MyNickNameVirsualActivity.this, CircleNickList.class);
                intent.putExtra("circleId", circleId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initContentView so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyDataBroadcast);
    }


    /**
     * Type example: infoId 42 gives "3"; infoId -1 with no circleId gives "1"; infoId -1 with a
     * circleId gives "2".
     */
    private void getType(){
        if(infoId!=-1){
            Type = "3";
        }else{
            Type = TextUtils.isEmpty(circleId) ? "1" : "2";
        }
    }
}
