/*
 * Lists anonymous nicknames (Nick rows) fetched from the server and lets the user switch the
 * active one, add a new one or change a nickname's face picture; with select_nick_result it
 * instead returns the tapped nickname as a picker. A list response with entries replaces the whole
 * local Nick table, and the active nickname is the row whose status is 1. Network callbacks post
 * numbered messages to handler, which shows or hides the progress layer and dialog and refreshes
 * the adapter, and after a successful switch it broadcasts and finishes. A picture change runs as
 * upload, then face change, then a DB update.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.MyNickNameAdapter;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.interfaces.PicPickListener;
import com.huawei.it.xinsheng.lib.publics.news.im.IMManager;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TNickListResultObject;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.viewedGrayscale.InsertHistoryDaoUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.Parsers;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.DialogUtil;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.SureDialog;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.UploadProgressDialog;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

public class MyNickName extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PicPickListener {
    /**
     * Request code for AddNickNameActivity; its OK result reloads the list and then uploads the
     * picture path that screen returns.
     */
    public static final int REQUEST_CODE_ADD_NICK_NAME = 9;
    private static final String TAG = "MyNickName";
    /**
     * Starts non-null, so addNickAction can proceed before the first response; each list response
     * with entries replaces it with the parsed object.
     */
    private TNickListResultObject m_obj = new TNickListResultObject();
    private String tid;// 帖子ID
    private String pk;//评论的ID
    private String dis_mode;// 显示模式
    private String circleId;// H问小组ID
    private String attachId;// 图片ID
    private String faceurl;// 图片地址
    private ArrayList<Nick> nickList;// 匿名名称集合
    private View add_nick;
    private ListView listView;
    private TextView footer;
    private MyNickNameAdapter adapter;
    private UploadProgressDialog dialog;
    /**
     * Subtracted from nickList.size() in addNickAction, so nicknames counted here do not use up
     * the per-account limit.
     */
    private int publishUserNum = 0;// 当前登录账号已经占用的拼图数量
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    private ProgressBar proBar;
    private LinearLayout progressWrapper;
    private LinearLayout root;
    /**
     * Mask id of the active nickname at the last list load; finishNickName compares against it so
     * that tapping the row that is already active only closes the screen.
     */
    private String orinalMaskId = "";
    /**
     * Set when a new nickname's picture is uploaded; uploadFace then looks up the row by
     * NickInfo.getMaskId() instead of the clicked row, and resets the flag on both outcomes.
     */
    private boolean isAddNickName = false;// 是否添加名字调用
    private boolean isSendPost = false;//是否是发帖
    /**
     * When true, onItemClick returns the tapped Nick in the result intent and finishes, without
     * any change request.
     */
    private boolean select_nick_result = false;//点击名字直接返回结果
    /**
     * Set to "1" in onCreate when a tid is passed and this is not a new post; sent as the series
     * argument of the list request.
     */
    private String series = "";//提交系列问答
    /**
     * Moves callback results onto the UI thread by code: 0 and 5 show the dialog, 1 and 7 close it
     * with a failure toast, 2 and 4 push nickList to the adapter, 3 is the offline case, 8 shows
     * the progress layer, 6 ends a successful switch and 9 reports a failed add. Dialog calls are
     * guarded by isExistActivity, so a finishing activity gets no dialog update.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 上传头像对话框
                    if (isExistActivity()) {
                        dialog.setMessage(getResources().getString(2047149079));
                        dialog.show();
                    }
                    break;
                case 1:
                    if (isExistActivity()) {
                        dialog.dismiss();
                    }
                    ToastEngine.$(2047149081);
                    break;
                case 2:
                    adapter.changeData(nickList, publishUserNum);
                    processloadsuccessed();
                    break;
                case 3:
                    ToastEngine.$(2047148636);
                    progressWrapper.setVisibility(View.GONE);
                    break;
                case 4:
                    progressWrapper.setVisibility(View.GONE);
                    adapter.changeData(nickList, publishUserNum);
                    break;
                case 5:
                    if (isExistActivity()) {
                        dialog.setMessage(getResources().getString(2047148633));
                        dialog.show();
                    }
                    break;
                case 6:
                    if (isExistActivity()) {
                        dialog.dismiss();
                    }
                    ToastEngine.$(R.string.change_nickname_successed);
                    // 发送换名成功广播
                    LocalBroadcastManager.getInstance(MyNickName.this).sendBroadcast(
                            new Intent().setAction("com.huawei.it.xinsheng.bbs.activity.personal.MyNickName"));

                    // setResult with only a code clears any result intent set earlier, so after a
                    // switch the caller gets RESULT_OK with no data.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 7:
                    if (isExistActivity()) {
                        dialog.dismiss();
                    }
                    String desc = (String) msg.obj;
                    ToastEngine.$(ResourceUtil.getString(R.string.change_nickname_failed) + desc);
                    break;
                case 8:
                    progressWrapper.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    mAddNickNameFailed(msg);
                    break;
            }
        }

    };
    private SoftReference<MyNickName> activitySRF = null;

    /**
     * Intent extras and dis_mode are read before super.onCreate, so they are already set for
     * anything the base onCreate triggers; initContentView reads dis_mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // "0" when getDayOrNight() is true and "1" otherwise; "1" selects the alternate
        // backgrounds in initContentView.
        dis_mode = getDayOrNight() ? "0" : "1";

        isSendPost = getIntent().getBooleanExtra("isSendPost", false);
        select_nick_result = getIntent().getBooleanExtra("select_nick_result", false);
        tid = getIntent().getStringExtra("tid");
        pk = getIntent().getStringExtra("pk");
        circleId = getIntent().getStringExtra("CircleId");
        if (!TextUtils.isEmpty(tid) && !isSendPost) {
            series = "1";
        }
        super.onCreate(savedInstanceState);
        HwaManager.get().performPv(2047475889,
                new String[]{});
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.my_nickname_layout;
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Must run before initAdapter, which hands this list to the adapter.
        nickList = new ArrayList<Nick>();
    }

    /**
     * Set only after returning from AddNickNameActivity; it lets the next list load pass the new
     * nickname back via upNickName and makes mHwa log one event.
     */
    private boolean isadd = false;

    /**
     * 刷新数据
     *
     * @param uploadFace 是否上传头像
     */
    private void invalidateDatas(final boolean uploadFace) {
        // Offline, nothing is requested and message 3 shows a toast and hides the progress layer.
        if (AppUtil.isNetworkConnected(this)) {
            // The fourth argument is "1" without a circleId and "2" with one.
            MineRequest.reqMyNickList(this, tid, pk, TextUtils.isEmpty(circleId) ? "1" : "2", series, "", "",
                    new ZBaseCallImpl<JSONObject>() {
                        @Override
                        public void onResponseClass(@NonNull JSONObject response) {
                            super.onResponseClass(response);
                            m_obj = Parsers.getAllTNickListObj(response.optJSONArray("result"));
                            // An empty result leaves the cached table, nickList and the list on
                            // screen as they were, and only hides the progress layer.
                            if (m_obj.getResultList().size() > 0) {
                                // Deletes every row before inserting, so the local table holds
                                // exactly the server's latest list; this runs only when the list
                                // is non-empty.
                                DBService.get().deleteAll(Nick.class);
                                DBService.get().insertInTx(Nick.class, m_obj.getResultList());

                                publishUserNum = m_obj.getPublishUserNum();
                                nickList = (ArrayList<Nick>) m_obj.getResultList();
                                Nick nickResult = getCurrentNick();

                                // Only for a new post right after an add: puts the active nick in
                                // the result, which is null if no row has status 1.
                                if (isSendPost && isadd) {
                                    upNickName(nickResult);
                                }

                                if (nickResult != null) {
                                    orinalMaskId = nickResult.getMaskId();
                                    Intent intent = new Intent();
                                    intent.putExtra("TNickListResult", nickResult);
                                    setResult(Activity.RESULT_OK, intent);
                                    // mHwa(0) logs the event only when isadd is set, so an
                                    // ordinary load logs nothing.
                                    mHwa(0);
                                }
                                handler.sendEmptyMessage(4);
                                if (!isSendPost) {
                                    InsertHistoryDaoUtils.getInsertHistoryDaoUtils().changeMaskId(MyNickName.this);
                                }

                                // uploadFace is true only after an add, where mCurrentPhotoFile
                                // comes from the returned path; a path naming no file has length
                                // 0, so no upload starts.
                                if (uploadFace && mCurrentPhotoFile.length() > 0) {
                                    uploadFace();
                                }
                            } else {
                                progressWrapper.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onErrorResponse(int code, @NonNull String msg) {
                            // Offline shows the connection toast; otherwise the server text, or a
                            // generic string when it is empty. mHwa(1) logs the failed add with
                            // mask id "-1".
                            super.onErrorResponse(code, msg);
                            if (!AppUtil.isNetworkConnected(MyNickName.this)) {
                                ToastEngine.$(2047148636);
                            } else {
                                ToastEngine.$(TextUtils.isEmpty(msg) ? getString(2047148779) : msg);
                            }
                            mHwa(1);
                            progressWrapper.setVisibility(View.GONE);
                        }
                    });
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Sets RESULT_OK with the given nick, null included, without finishing.
     */
    private void upNickName(Nick nickResult) {
        Intent intent = new Intent();
        intent.putExtra("TNickListResult", nickResult);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Logs at most one event per add: td 0 with the new active mask id, td 1 with "-1"; both clear
     * isadd, and other td values do nothing.
     */
    private void mHwa(int td) {
        if (isadd && td == 0) {
            HwaManager.get().performEvent(2047475882, 2047149370, orinalMaskId,
                    new String[]{});
            isadd = false;
        } else if (isadd && td == 1) {
            HwaManager.get().performEvent(2047475882, 2047149370,
                    String.valueOf(-1), new String[]{});
            isadd = false;
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new MyNickNameAdapter(this, nickList, this, dis_mode, publishUserNum);
        listView.setAdapter(adapter);
    }

    /**
     * 当前选择的匿名名称
     */
    private Nick getCurrentNick() {
        // Returns the first row whose status is non-empty and parses to 1, or null when none does;
        // rows are checked in list order.
        Nick nickResult = null;
        for (Nick result : nickList) {
            if (!result.getStatus().equals("") && Integer.parseInt(result.getStatus()) == 1) {
                nickResult = result;
                break;
            }
        }
        return nickResult;
    }

    /**
     * 更换匿名名称
     */
    private void updateNickName(final String newMaskId) {
        // Message 5 shows the dialog; message 6 or 7 closes it.
        handler.sendEmptyMessage(5);
        MineRequest.reqChangeNick(this, newMaskId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject response) {
                super.onResponseClass(response);
                //数据库操作
                ContentValues cv = new ContentValues();
                // Clears status 1 from every row before setting it on newMaskId; in the other
                // order, the new row would be reset to 0 as well.
                cv.put("STATUS", 0);
                DBService.get().updateRaw(Nick.class, cv, NickDao.Properties.Status.columnName + "= ?",
                        new String[]{"1"});
                cv.clear();
                cv.put("STATUS", 1);
                DBService.get().updateRaw(Nick.class, cv, NickDao.Properties.MaskId.columnName + "= ?",
                        new String[]{newMaskId});
                // 通知IM模块
                IMManager.ImCMD cmd = new IMManager.ImCMD();
                // Command type 2 tells the IM module that the nickname has changed.
                cmd.cmdType = 2;
                IMManager.getInstence().doImCmd(cmd, null);

                // Message 6 finishes the activity, but the history and event calls below still run
                // in this callback.
                handler.sendEmptyMessage(6);

                // 判断修改匿名名称成功
                InsertHistoryDaoUtils.getInsertHistoryDaoUtils().changeMaskId(MyNickName.this);
                HwaManager.get().performEvent(2047475889, 2047149370, newMaskId,
                        new String[]{});
            }

            @Override
            public void onErrorResponse(int code, @NonNull String desc) {
                super.onErrorResponse(code, desc);
                // The server text is carried in msg.obj so that message 7 can append it to the
                // failure toast.
                Message msg = new Message();
                msg.what = 7;
                msg.obj = desc;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_nick:
                addNickAction();
                break;
        }
    }

    /**
     * 添加匿名名称
     */
    private void addNickAction() {
        // Offline or without a parsed list, only a toast is shown.
        if (!AppUtil.isNetworkConnected(this)) {
            ToastEngine.$(2047148636);
        } else if (m_obj == null) {
            ToastEngine.$(getString(2047148779));
        } else {

            final int nickNum = NickInfo.getNickNum(0);
            int nickCharNum = NickInfo.getNickCharNum(8);
            // 匿名名称个数与帖子占用匿名名称个数总和
            if (nickList.size() - publishUserNum - 1 >= nickNum) {// 个数系统设定 -1
                showAlertDialog((String) getString(R.string.news_setting_maximum, nickNum));
            } else if (nickList.size() > 0) {
                Intent intent = new Intent(MyNickName.this, AddNickNameActivity.class);
                intent.putExtra("nickCharNum", nickCharNum);
                startActivityForResult(intent, REQUEST_CODE_ADD_NICK_NAME);
            }

        }
    }

    /**
     * 显示警告
     *
     * @param content 显示内容
     */
    private void showAlertDialog(String content) {
        // A one-button confirmation dialog showing the text.
        new SureDialog.Builder(this)
                .setButtonNum(1)
                .setMessage(content).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case GalleryHelper.REQUEST_GALLERY:// 从相册中选择照片
                    // The gallery Uri is resolved to a path and sent to cropping; the cropped file
                    // is kept in mCurrentPhotoFile for REQUEST_CROP.
                    uri = GalleryHelper.getPath(MyNickName.this, data.getData());
                    mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, uri);
                    break;
                case GalleryHelper.REQUEST_CAMERA:// 调用照相机
                    // 通知图库更新
                    if (mCurrentPhotoFile != null) {
                        // Uses the file stored by openCamera: the media scan broadcast makes it
                        // visible to the gallery, then it goes to cropping.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mCurrentPhotoFile)));
                        mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, Uri.fromFile(mCurrentPhotoFile));
                    }
                    break;
                case GalleryHelper.REQUEST_CROP:// 处理相册，照相完成后调用裁剪图片服务操作的结果
                    // The upload starts only if the cropped file exists, so a crop that wrote
                    // nothing leaves the list unchanged.
                    if (mCurrentPhotoFile != null) {
                        if (mCurrentPhotoFile.exists()) {
                            handler.sendEmptyMessage(0);
                            uploadFace();
                        }
                    }
                    break;
                // Result code 404 only refreshes the adapter through message 2.
                case 404:
                    handler.sendEmptyMessage(2);
                    break;
                case REQUEST_CODE_ADD_NICK_NAME://添加匿名名称
                    isAddNickName = true;
                    // The add screen has to return a "mCurrentPhotoFile" path in its result.
                    mCurrentPhotoFile = new File(data.getStringExtra("mCurrentPhotoFile"));
                    handler.sendEmptyMessage(8);
                    isadd = true;
                    // Reloads first, so the new row is in the table before uploadFace looks it up
                    // by mask id.
                    invalidateDatas(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadFace() {
        // 上传图片
        MineRequest.upLoadUserFace(this, mCurrentPhotoFile, new ZBaseCallImpl<String>() {
            @Override
            public void onResponseClass(@NonNull String response) {
                super.onResponseClass(response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // Example: {"attachId":"55"} gives "55"; with no such key, optString gives an
                    // empty string.
                    attachId = jo.optString("attachId");

                    Nick nick;
                    if (isAddNickName) {
                        List<Nick> selectNickList = DBService.get().queryRaw(Nick.class,
                                " where " + NickDao.Properties.MaskId.columnName + " = ? ",
                                new String[]{NickInfo.getMaskId()});
                        // Takes the first matching row in the table; the match uses
                        // NickInfo.getMaskId().
                        nick = selectNickList.get(0);
                    } else {
                        // The row index is read from tag -6324 on the picture view the adapter
                        // reports as clicked.
                        nick = nickList.get((Integer) adapter.getPicIsClicked()
                                .getTag(-6324));
                    }
                    requestChangeForumFace(nick.getMaskId(), attachId, nick);
                } catch (JSONException e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                    handler.sendEmptyMessage(1);
                }
                // Cleared on both outcomes, so the next upload uses the clicked row again unless
                // another add sets the flag.
                isAddNickName = false;
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                handler.sendEmptyMessage(1);
                isAddNickName = false;
            }
        });
    }

    /**
     * 修改头像
     *
     * @param attachId 图片ID
     */
    private void requestChangeForumFace(String maskId, String attachId, final Nick clickedResult) {
        MineRequest.reqChangeForumFace(this, maskId, attachId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject response) {
                super.onResponseClass(response);
                // The returned faceurl is written into the same Nick object that is in nickList,
                // then saved to the table; message 2 refreshes the list and closes the dialog.
                clickedResult.setFaceUrl(response.optString("faceurl"));
                DBService.get().updateInTx(Nick.class, clickedResult);

                handler.sendEmptyMessage(2);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                ToastEngine.$(TextUtils.isEmpty(msg) ? ResourceUtil.getString(R.string.change_nickname_failed) : msg);
                // Only the dialog is closed; the list keeps the old picture.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past nickList.size() are the footer row, which returns an empty Nick in
        // picker mode.
        if (select_nick_result) {
            if (position < nickList.size()) {
                Intent intent = new Intent();
                intent.putExtra("TNickListResult", nickList.get(position));
                setResult(Activity.RESULT_OK, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("TNickListResult", new Nick());
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        } else if (position < nickList.size()) {
            try {
                // Leaves exactly one row with status "1", so getCurrentNick in finishNickName
                // finds the tapped row.
                for (Nick nick : nickList) {
                    nick.setStatus("0");
                }
                nickList.get(position).setStatus("1");
                adapter.changeData(nickList, publishUserNum);
                finishNickName();
            } catch (Exception e) {
                LogUtil.e(TAG, "onItemClick Error---->>>>" + e.toString());
            }
        }
    }

    /**
     * 调用照相机
     */
    @Override
    public void openCamera(String fileName) {
        // The returned file is kept so that the REQUEST_CAMERA result can scan and crop it.
        mCurrentPhotoFile = GalleryHelper.openCamera(this);
    }

    /**
     * 打开相册
     */
    @Override
    public void openAlbum() {
        GalleryHelper.openAlbum(this);
    }

    /**
     * 完成换名
     */
    private void finishNickName() {
        // Offline, the local statuses stay as changed by onItemClick but no request is sent.
        if (AppUtil.isNetworkConnected(this)) {
            try {
                Nick nickResult = getCurrentNick();
                String newMaskId = nickResult.getMaskId();
                //判断是否需要修改当前匿名名称
                if (newMaskId.equals(orinalMaskId)) {
                    finish();
                } else {
                    updateNickName(newMaskId);
                }
            } catch (Exception e) {
                // Exceptions thrown while picking the row are logged, and the screen stays open.
                LogUtil.e(TAG, "finishNickName Error---->>>>" + e.toString());
            }
        } else {
            ToastEngine.$(2047148636);
        }
    }

    @Override
    protected void initActionBarView(boolean day) {
        super.initActionBarView(day);
        // All of these go to onClick, which acts only on add_nick.
        activityRightBtn.setOnClickListener(this);
        activityRightTwoBtn.setOnClickListener(this);
        activityLeftTv.setOnClickListener(this);
        activityRightTv.setOnClickListener(this);
        activityRightThreeBtn.setOnClickListener(this);
        setActivityTitle(getString(R.string.my_nickname));
        openActivityBackAction(null);
    }

    @Override
    protected void initViewData() {
        // Order matters: the list must exist for the adapter, and the adapter for the load, whose
        // response calls adapter.changeData.
        initDatas();
        initAdapter();
        invalidateDatas(false);
    }

    @Override
    protected void initViewListener() {
        add_nick.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // isExistActivity returns false until activitySRF is set here, so handler dialog calls
        // before this point are skipped.
        dialog = DialogUtil.createProgressDialog(this, DialogUtil.TYPE_CANCELABLE);
        // A soft reference to this activity that isExistActivity reads.
        activitySRF = new SoftReference<>(this);
    }

    /**
     * 判断Activity是否存在
     *
     * @return 是否存在
     */
    private boolean isExistActivity() {
        if (activitySRF == null || activitySRF.get() == null
                || activitySRF.get().isFinishing()) {
            return false;
        }
        return true;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        root = (LinearLayout) findViewById(R.id.my_nickname_root);
        listView = (ListView) findViewById(R.id.nickNameCollection);
        progressWrapper = (LinearLayout) findViewById(R.id.progress_wrapper);
        footer = (TextView) findViewById(R.id.listview_foot_more);
        proBar = (ProgressBar) findViewById(R.id.listview_foot_progress);
        // The footer carries the add button, so the footer row's position equals nickList.size(),
        // which onItemClick uses.
        ViewGroup mfoot = (ViewGroup) View.inflate(MyNickName.this, R.layout.nick_list_foot, null);
        add_nick = mfoot.findViewById(R.id.add_nick);
        listView.addFooterView(mfoot);

        // Mode "1" sets the alternate backgrounds and footer colors; otherwise only the root
        // background changes.
        if (dis_mode.equals("1")) {
            root.setBackgroundResource(1057488907);
            progressWrapper.setBackgroundResource(1057488907);

            footer.setTextColor(getResources().getColor(2047344799));
            proBar.setBackgroundColor(getResources().getColor(1057488907));
        } else {
            root.setBackgroundResource(1057488918);
        }

    }

    /**
     * 加载成功
     */
    private void processloadsuccessed() {
        // The dialog and progress layer change only while the activity is alive, but the adapter
        // is notified in either case.
        if (isExistActivity()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (progressWrapper.getVisibility() == View.VISIBLE) {
                progressWrapper.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加匿名名称失败
     *
     * @param msg 失败消息
     */
    private void mAddNickNameFailed(Message msg) {
        // Always hides the progress layer; the toast is the connection message when offline, or
        // the add-failed text followed by msg.obj.
        if (progressWrapper.getVisibility() == View.VISIBLE) {
            progressWrapper.setVisibility(View.GONE);
        }
        if (!AppUtil.isNetworkConnected(this)) {
            ToastEngine.$(2047148636);
        } else {

            String desc = (String) msg.obj;
            ToastEngine.$(ResourceUtil.getString(R.string.addnickname_failed) + desc);
        }
    }

    @Override
    protected void gestureFinishActivity() {
        // Each finish hook calls super, then writes a log line.
        super.gestureFinishActivity();
        LogUtil.$_sys("---MyNickName, gestureFinishActivity()");
    }

    @Override
    protected void normalFinishActivity() {
        super.normalFinishActivity();
        LogUtil.$_sys("---MyNickName, normalFinishActivity()");
    }

    @Override
    protected void changeHwaData() {
        // Calls super, then writes a log line.
        super.changeHwaData();
        LogUtil.$_sys("---MyNickName, changeHwaData()");
    }
}
