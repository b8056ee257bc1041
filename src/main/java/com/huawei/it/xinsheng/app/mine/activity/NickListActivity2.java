/*
 * Shows the user's nicknames in a list, and returns the one the user taps to the caller as a Nick
 * extra. Intent extras, read in onCreate, choose the request type and flags. invalidateDatas
 * fetches the list, replaces the cached Nick table and, for post or circle screens, keeps only
 * nicknames that joined the circle. A footer opens the circle's full nickname list, and a
 * broadcast reloads the data. Every UI change from the network callbacks goes through the
 * handler's numbered messages, including the photo-pick, crop and upload chain that changes a
 * nickname's picture.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.NickAdapter2;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.app.publics.CircleInfoManager;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CircleInfoBean;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TNickListResultObject;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.Parsers;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.constant.Broadcast;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.MediaScanner;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.UriUtils;

@SuppressWarnings("deprecation")
public class NickListActivity2 extends AppBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Rows bound to the adapter; it is replaced wholesale by each successful load, so the adapter
     * is re-fed through changeData rather than keeping its own copy.
     */
    private List<Nick> nickList;
    private NickAdapter2 adapter;
    private ListView listView;
    /**
     * Output file of the current pick or crop step, which persists across the separate
     * onActivityResult calls that make up the photo flow.
     */
    private File mCurrentPhotoFile;
    /**
     * Id of the nickname now in use, passed to the adapter so it can mark that row.
     */
    private String curNickId = "";
    private ImageView foot_iv;
    private String circleId;
    private String sortId = "";// 动态排序标识
    /**
     * Once true, it keeps filter and getNum from removing or counting anything, and it keeps the
     * footer hidden after each load.
     */
    private boolean hideFoot;
    private ViewGroup foot_view;
    private int infoId;// 如果是帖评  infoId 不为 -1
    private boolean isPost;//是否是发帖子
    private String Type;// 请求类型：3 帖评，2 圈子，1 其他
    private String pk; // 帖子评论昵称接口中的主键标识
    private String tid; // 动态标识
    /**
     * Sent with the list request; it is "1" for requests outside the post screen and empty
     * otherwise.
     */
    private String series = "";
    /**
     * Theme flag for the adapter: "0" when the day theme is active and "1" for night.
     */
    private String dis_mode;
    private ProgressDialog dialog;
    private BroadcastReceiver notifyDataBroadcast;
    private LinearLayout progressWrapper;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    dialog.setMessage(getString(2047149143));
                    dialog.show();
                    break;
                case 1:
                    dialog.dismiss();
                    ToastEngine.$(2047149145);
                    break;
                case 2:
                    // The adapter is handed the current list again because a picture change
                    // updates a Nick object inside nickList.
                    adapter.changeData(nickList);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (progressWrapper.getVisibility() == View.VISIBLE) {
                        progressWrapper.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    ToastEngine.$(2047148674);
                    progressWrapper.setVisibility(View.GONE);
                    break;
                case 4:
                    progressWrapper.setVisibility(View.GONE);
                    adapter.changeData(nickList);
                    break;
                case 5:
                    dialog.setMessage(getResources().getString(2047148671));
                    dialog.show();
                    break;
                case 6:
                    dialog.dismiss();
                    ToastEngine.$(R.string.change_nickname_successed);
                    Broadcast.NICK_CHANGED.send();
                    // On success the caller gets RESULT_OK without a Nick extra, unlike the result
                    // set in onItemClick.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 7:
                    String desc = (String) msg.obj;
                    dialog.dismiss();
                    ToastEngine.$(ResourceUtil.getString(R.string.change_nickname_failed)
                            + desc);
                    break;
                case 8:
                    progressWrapper.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    if (progressWrapper.getVisibility() == View.VISIBLE) {
                        progressWrapper.setVisibility(View.GONE);
                    }
                    String desc2 = (String) msg.obj;
                    ToastEngine.$(ResourceUtil.getString(R.string.addnickname_failed)
                            + desc2);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All extras are read before super.onCreate, so the request fields and Type are set by
        // then.
        dis_mode = getDayOrNight() ? "0" : "1";
        curNickId = getIntent().getStringExtra("CurNickId");
        circleId = getIntent().getStringExtra("CircleId");
        hideFoot = getIntent().getBooleanExtra("hideFoot", false);
        isPost = getIntent().getBooleanExtra("isPost", false);
        sortId = getIntent().getStringExtra("sortId");
        infoId = getIntent().getIntExtra("infoId", -1);
        tid = getIntent().getStringExtra("tid");
        pk = getIntent().getStringExtra("pk");
        // String.valueOf of an int is never empty, so series comes out "1" exactly when isPost is
        // false.
        if ((!TextUtils.isEmpty(tid) || !TextUtils.isEmpty(String.valueOf(infoId))) && !isPost) {
            series = "1";
        }
        getType();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.my_nickname_layout;
    }

    private void initDatas() {
        nickList = new ArrayList<>();
    }

    private void invalidateDatas() {
        if (AppUtil.isNetworkConnected(this)) {
            // Without a network connection, message 3 is sent instead and nothing is requested.
            MineRequest.reqMyNickList(this, tid, pk, Type, series, sortId, String.valueOf(infoId), new ZBaseCallImpl<JSONObject>() {
                @Override
                public void onResponseClass(@NonNull JSONObject response) {
                    super.onResponseClass(response);
                    TNickListResultObject obj = Parsers.getAllTNickListObj(response.optJSONArray("result"));
                    // With an empty result, the cached table and nickList are left as they were;
                    // the progress view is still hidden and the footer visibility below updated.
                    if (obj.getResultList().size() > 0) {
                        // The whole cached Nick table is replaced by the server list in one pass,
                        // so nicknames missing from the response disappear from the cache too.
                        DBService.get().deleteAll(Nick.class);
                        DBService.get().insertInTx(Nick.class, obj.getResultList());
                        nickList = obj.getResultList();
                        int size = nickList.size();
                        // The post screen always filters by circle. Other screens filter only when
                        // the circle's cached info has visit type "1"; otherwise the footer is
                        // hidden for good.
                        if (isPost) {
                            filter(size);//在发帖子的界面
                            isGoneFootView(size);
                        } else {
                            CircleInfoBean.CircleInfoWarpperBean circleInfoWarpper = CircleInfoManager.get().getCircleInfo(circleId);
                            if (!TextUtils.isEmpty(circleId) && circleInfoWarpper != null && ("1".equals(circleInfoWarpper.getResult().getInfo().getVisitType()))) {
                                filter(size);
                                isGoneFootView(size);
                            } else {
                                foot_view.setVisibility(View.GONE);
                                hideFoot = true;
                            }
                        }
                    }
                    // The footer's visibility is set again from hideFoot after every response,
                    // which is the final word on whether it shows.
                    handler.sendEmptyMessage(4);
                    foot_view.setVisibility(hideFoot ? View.GONE : View.VISIBLE);

                }

                @Override
                public void onErrorResponse(int code, @NonNull String msg) {
                    super.onErrorResponse(code, msg);
                    handler.sendEmptyMessage(3);
                }

            });
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Hides the footer only when filtering removed nothing. For example, if filter got 3 nicknames
     * and removed one, the list holds 2, which is not 3, so the footer stays visible to reach the
     * rest.
     */
    private void isGoneFootView(int size) {
        if (nickList != null && nickList.size() == size) {
            foot_view.setVisibility(View.GONE);
            hideFoot = true;
        }
    }

    /**
     * Exact string comparison, so an id with surrounding spaces, such as " 34", does not match
     * "34".
     */
    private boolean isExist(String[] groupId, String circleId) {
        boolean isExist = false;
        for (String gid : groupId) {
            if (gid.equals(circleId)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 移除未加入当前圈子的昵称，返回剩余数量
     */
    private int filter(int size) {

        // Skips filtering when there is no circle id, the list is empty, or hideFoot is already
        // true.
        int nick_size = size;
        if (!TextUtils.isEmpty(circleId) && size > 0 && !hideFoot) {
            // Walks from the end so that removing index i does not shift the entries still to be
            // visited. For example, with circleId "34", a nickname whose joinGroupId is "12,34"
            // stays and one with "12" is removed.
            for (int i = size - 1; i >= 0; i--) {
                Nick tNickListResult = nickList.get(i);
                String[] groupId = tNickListResult.getJoinGroupId().split(",");
                boolean exist = isExist(groupId, circleId);
                if (!exist) {
                    nickList.remove(i);
                    nick_size--;
                }
            }
            return nick_size;
        }
        return nick_size;
    }
    /**
     * 统计加入当前圈子的昵称数量
     */
    private int getNum(int size) {
        // Counts like filter but leaves nickList untouched.
        int nick_size = size;
        if (!TextUtils.isEmpty(circleId) && size > 0 && !hideFoot) {
            for (int i = size - 1; i >= 0; i--) {
                Nick tNickListResult = nickList.get(i);
                String[] groupId = tNickListResult.getJoinGroupId().split(",");
                boolean exist = isExist(groupId, circleId);
                if (!exist) {
                    nick_size--;
                }
            }
            return nick_size;
        }
        return nick_size;
    }

    private void initAdapter() {
        // The adapter starts with the empty list built in initDatas; the real rows arrive later
        // through message 4.
        adapter = new NickAdapter2(this, nickList, curNickId, dis_mode);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1 returns a picked image, which is turned into a path and sent to
                // cropping; the crop's output file is kept for the upload step.
                case 1:// 选图后裁剪
                    Uri uri = GalleryHelper.getPath(this, data.getData());
                    mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, uri);
                    break;
                case 4:// 扫描图片文件后裁剪

                    if (mCurrentPhotoFile != null) {
                        MediaScanner.scan(mCurrentPhotoFile);
                        // Reuses the uri variable declared in case 1, which is in scope for the
                        // whole switch. The captured file is first registered with the media
                        // scanner and then cropped in place of the original.
                        uri = UriUtils.fromFile(mCurrentPhotoFile);
                        mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, uri);
                    }
                    break;

                case GalleryHelper.REQUEST_CROP:// 裁剪结束后上传头像
                    // Uploads only when a crop actually produced a file; the dialog is shown first
                    // and dismissed on every outcome.
                    if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
                        handler.sendEmptyMessage(0);
                        MineRequest.upLoadUserFace(this, mCurrentPhotoFile, new ZBaseCallImpl<String>() {
                            @Override
                            public void onResponseClass(@NonNull String response) {
                                super.onResponseClass(response);
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String attachId = json.getString("attachId");
                                    // The list position of the row whose picture was tapped is
                                    // read back from the tag NickAdapter2 stores on that view.
                                    Nick tNickListResult = nickList.get((int) adapter.getPicIsClicked().getTag(R.id.tag_default_setting_imageview));
                                    // The uploaded attachment id is then applied to that
                                    // nickname's mask id as its new picture.
                                    requestChangeForumFace(tNickListResult.getMaskId(), attachId, tNickListResult);
                                } catch (JSONException e) {
                                    LogUtil.$_sys("---Exception---" + e.getMessage());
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
            }
        }
    }

    private void requestChangeForumFace(final String maskId, String attachId, final Nick result) {
        MineRequest.reqChangeForumFace(this, maskId, attachId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject response) {
                super.onResponseClass(response);
                // Every cached row with this mask id gets the new face URL, so duplicates in the
                // table stay in step with the list row.
                List<Nick> queryRaw = DBService.get().queryRaw(Nick.class, " where " + NickDao.Properties.MaskId.columnName + " = ? ", new String[]{maskId});
                for (Nick nick : queryRaw) {
                    nick.setFaceUrl(response.optString("faceurl"));
                }
                DBService.get().updateInTx(Nick.class, queryRaw);
                // The in-memory row is updated too, because nickList is not re-read from the cache
                // before message 2 redraws it.
                result.setFaceUrl(response.optString("faceurl"));
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                // Shows the server's message when there is one, otherwise the generic failure
                // text.
                ToastEngine.$(TextUtils.isEmpty(msg) ? ResourceUtil.getString( R.string.change_nickname_failed) : msg);
                dialog.dismiss();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int pos,
                            long arg3) {
        // Reports the tap to the analytics tracker before handling it.
        SensorsDataAutoTrackHelper.trackListView(parent, view, pos);
        // Positions past the list, such as the footer row, return an empty Nick rather than one
        // from nickList.
        if (pos < nickList.size()) {
            Intent intent = new Intent();
            intent.putExtra("TNickListResult", nickList.get(pos));
            setResult(RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("TNickListResult", new Nick());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        listenBackBtn(null);
        setTitle(getString(R.string.my_nickname));
    }

    @Override
    protected void initViewData() {
        /*添加添加"更多个性昵称"的item项*/
        foot_view = (ViewGroup) inflate(R.layout.nick_list_more_foot);
        foot_iv = (ImageView) foot_view.findViewById(R.id.show_more);
        LinearLayout rootView = (LinearLayout) findViewById(R.id.my_nickname_root);
        listView = (ListView) findViewById(R.id.nickNameCollection);
        progressWrapper = (LinearLayout) findViewById(R.id.progress_wrapper);

        foot_view.setVisibility(View.GONE);
        listView.addFooterView(foot_view);
        // Order matters: the list must exist before the adapter wraps it, and the adapter must
        // exist before the load callback calls changeData.
        initDatas();
        initAdapter();
        invalidateDatas();
    }

    @Override
    protected void initViewListener() {
        listView.setOnItemClickListener(this);
        // The dialog is created here, so every message that uses it relies on this method having
        // run.
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        foot_iv.setOnClickListener(this);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

        // Any NOTIFY_NICK broadcast reloads the list from the server; the receiver is removed
        // again in onDestroy.
        notifyDataBroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                invalidateDatas();
            }
        };
        Broadcast.NOTIFY_NICK.registerReceiver(notifyDataBroadcast);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.show_more:
                // 跳转到该圈所有昵称列表
                Intent intent = new Intent(this, CircleNickList.class);
                intent.putExtra("circleId", circleId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Broadcast.unregisterReceiver(notifyDataBroadcast);
    }

    /**
     * Derives the request type. For example, infoId 5 gives "3"; infoId -1 with a circle id gives
     * "2"; with no circle id it gives "1". An infoId other than -1 takes priority over the circle
     * id.
     */
    private void getType() {
        if (infoId != -1) {
            Type = "3"; //帖评时 infoId 不为 -1
        } else {
            if (TextUtils.isEmpty(circleId)) {
                Type = "1";
            } else {
                Type = "2";
            }
        }
    }

}
