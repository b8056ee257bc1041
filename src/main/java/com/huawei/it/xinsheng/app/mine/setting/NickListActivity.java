/*
 * Shows the user's nicknames (Nick records) from the server, caches them in the local Nick table,
 * and lets the user either hand a chosen nick back to the caller or switch the active nick on the
 * server. initViewData creates the list and adapter, then invalidateData fetches the list; its
 * callback replaces the table and nickList and posts a message that refreshes the adapter. Tapping
 * a row either returns that nick at once or marks it active and goes through finishNickName and
 * updateNickName. The footer button opens AddNickNameActivity; when it returns, the list is
 * fetched again and the chosen picture is sent through uploadFace and requestChangeForumFace. Many
 * UI updates go through integer-coded messages to the shared handler, and most network callbacks
 * report back that way.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.annotation.SuppressLint;
import android.content.ContentValues;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.NickAdapter;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.PromptDialog;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TNickListResultObject;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.history.HistoryType;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.Parsers;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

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

/**
 * Listens for the footer's add button through onClick and for row taps through onItemClick;
 * initViewListener attaches both.
 */
public class NickListActivity extends AppBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private static final String TAG = "NickListActivity";
    private LinearLayout root;
    private LinearLayout add_nick;
    private ListView listView;
    private LinearLayout progressWrapper;
    private TextView footer;
    private ProgressBar proBar;

    /**
     * Sent with startActivityForResult when opening AddNickNameActivity and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_ADD_NICK_NAME = 9;

    /**
     * Starts non-null, so the null check in addNickAction passes before the first load finishes;
     * each server response replaces it with the parsed result.
     */
    private TNickListResultObject m_obj = new TNickListResultObject();
    /**
     * Rows past the end of this list are the footer view, so adapter positions and list indexes
     * match only up to nickList.size() - 1.
     */
    private ArrayList<Nick> nickList;
    private NickAdapter adapter;
    /**
     * Used in the add limit in addNickAction and passed to the adapter with every data change.
     */
    private int publishUserNum=0;//发帖用户数

    /**
     * Mask id of the nick whose status was 1 after the last load; finishNickName compares the new
     * choice with it to skip a server call when nothing changed.
     */
    private String orinalMaskId="";
    /**
     * True only between returning from the add page and the end of the next upload; it makes
     * uploadFace look the nick up by NickInfo.getMaskId() instead of taking the row whose picture
     * was tapped.
     */
    private boolean isAddNickName = false;
    private boolean isPost = false;
    private boolean returnValue = false;
    private String curNickId = "";
    private String tid;
    private String pk;
    private String circleId;
    private String series = "";
    /**
     * Set when the add page returns; with isPost set, the next non-empty load puts the current
     * nick into the result Intent. addHwa then clears it on both the success and the error path.
     */
    private boolean isHwaAdded = false;

    private File mCurrentPhotoFile;
    private String attachId;
    private boolean isNightMode=false;
    /**
     * Message codes: 0 and 5 show a loading state, 1 and 7 end it with a failure toast (7 carries
     * the server text in obj), 2 and 4 push nickList into the adapter, 3 is the offline toast, 6
     * finishes after a successful switch, 8 shows the progress layer and 9 reports a failed add.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isExistActivity()) startLoading(R.string.uploading_icon);
                    break;
                case 1:
                    if (isExistActivity()) endLoading();
                    ToastEngine.$(R.string.uploading_icon_failed);
                    break;
                case 2:
                    adapter.changeData(nickList,publishUserNum);
                    handleLoadSuccess();
                    break;
                case 3:
                    ToastEngine.$(R.string.no_net_toast_please_connect);
                    progressWrapper.setVisibility(View.GONE);
                    break;
                case 4:
                    progressWrapper.setVisibility(View.GONE);
                    adapter.changeData(nickList,publishUserNum);
                    break;
                case 5:
                    if(isExistActivity()) startLoading(R.string.change_nickname);
                    break;
                case 6:
                    if(isExistActivity()) endLoading();
                    ToastEngine.$(R.string.change_nickname_successed);
                    Broadcast.NICK_CHANGED.send();
                    // The result is set before finish so the caller receives RESULT_OK together
                    // with the NICK_CHANGED broadcast.
                    setResult(RESULT_OK);
                    NickListActivity.this.finish();
                    break;
                case 7:
                    if(isExistActivity()) endLoading();
                    String desc = (String) msg.obj;
                    ToastEngine.$(ResourceUtil.getString(R.string.change_nickname_failed) + desc);
                    break;
                case 8:
                    progressWrapper.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    handleAddNickNameFailed(msg);
                    break;
                default:
                	break;
            }
        }
    };

    /**
     * Stays null until initViewListener runs, so isExistActivity returns false before then and the
     * loading calls in the handler are skipped.
     */
    private SoftReference<NickListActivity> activitySRF = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        isNightMode = !getDayOrNight();
        // The extras are read before super.onCreate, so they are already set if the base class
        // runs its init hooks during that call.
        curNickId = getIntent().getStringExtra("CurNickId");
        isPost = getIntent().getBooleanExtra("isPost", false);
        returnValue = getIntent().getBooleanExtra("returnValue", false);
        tid = getIntent().getStringExtra("tid");
        pk = getIntent().getStringExtra("pk");
        circleId = getIntent().getStringExtra("CircleId");
        // The series flag is "1" only when a tid is given and the screen was not opened for
        // posting; otherwise it stays empty.
        if(!TextUtils.isEmpty(tid) && !isPost)
            series = "1";
        super.onCreate( savedInstanceState );
    }

    protected int getContentLayoutId(){
        return R.layout.my_nickname_layout;
    }

    private void initData(){
        nickList = new ArrayList<>();
    }

    /**
     * uploadFace is true only on the return from the add page. The list type sent is "1" when no
     * circle id was given and "2" otherwise.
     */
    private void invalidateData(boolean uploadFace) {
        if (AppUtil.isNetworkConnected(this)) {
            MineRequest.reqMyNickList(this, tid, pk, TextUtils.isEmpty(circleId) ? "1" : "2", series, "", "", new ZBaseCallImpl<JSONObject>() {
                @Override
                public void onResponseClass(@NonNull JSONObject object) {
                    super.onResponseClass(object);
                    m_obj = Parsers.getAllTNickListObj(object.optJSONArray("result"));
                    // An empty result leaves the cached table and the shown list untouched, and only
                    // hides the progress layer.
                    if(m_obj.getResultList().size()>0){
                        // The table is cleared before the insert, so the cache holds exactly the
                        // latest server list and no older rows.
                        DBService.get().deleteAll(Nick.class);
                        DBService.get().insertInTx(Nick.class,m_obj.getResultList());
                        publishUserNum =m_obj.getPublishUserNum();
                        nickList = (ArrayList<Nick>) m_obj.getResultList();
                        Nick nickResult = getCurrentNick();
                        //发帖修改nick后，点击返回
                        if (isPost && isHwaAdded) {
                            // This sets the result Intent to the current nick but does not finish
                            // the screen.
                            upNickName(nickResult);
                        }
                        if (nickResult != null) {
                            orinalMaskId = nickResult.getMaskId();
                            addHwa(0);
                        }
                        handler.sendEmptyMessage(4);
                        // HistoryType is reinitialised only when the screen was not opened for
                        // posting.
                        if (!isPost)HistoryType.init();
                        // File.length() is 0 for a missing or empty file, so no upload starts
                        // without a picture.
                        if(uploadFace&&mCurrentPhotoFile.length()>0) uploadFace();
                    } else progressWrapper.setVisibility(View.GONE);
                }

                @Override
                public void onErrorResponse(int code, @NonNull String msg) {
                    super.onErrorResponse(code, msg);
                    if (!AppUtil.isNetworkConnected(NickListActivity.this)) {
                        ToastEngine.$(R.string.no_net_toast_please_connect);
                    } else ToastEngine.$(TextUtils.isEmpty(msg) ? NickListActivity.this.getString(R.string.no_net_no_data) : msg);
                    progressWrapper.setVisibility(View.GONE);
                    addHwa(1);
                }
            });
        } else {
            // Offline: nothing is requested and message 3 hides the progress layer.
            handler.sendEmptyMessage(3);
        }
    }

    private void upNickName(Nick nick) {
        Intent intent = new Intent();
        intent.putExtra("TNickListResult", nick);
        setResult(RESULT_OK, intent);
    }

    /**
     * Either type 0 (success) or type 1 (error) clears isHwaAdded; any other value leaves it as it
     * is.
     */
    private void addHwa(int type) {
        if (isHwaAdded && type == 0) {
            isHwaAdded = false;
        } else if (isHwaAdded && type == 1) {
            isHwaAdded = false;
        }
    }

    private void initAdapter() {
        adapter = new NickAdapter(this,nickList,curNickId,isNightMode,publishUserNum);
        listView.setAdapter(adapter);
    }

    /**
     * Returns the first nick whose status parses to 1, or null when there is none. Empty statuses
     * are skipped, so they cannot make parseInt throw.
     */
    private Nick getCurrentNick() {
        Nick nickResult = null;
        for(Nick result : nickList){
            if(result.getStatus().equals("")) continue;
            if(Integer.parseInt(result.getStatus()) == 1){
                nickResult = result;
                break;
            }
        }
        return nickResult;
    }

    /**
     * On success the local table is updated in two steps: every row with STATUS 1 goes to 0, then
     * the row with newMaskId goes to 1. Reversing the order would clear the new choice again.
     * Message 6 then finishes the screen.
     */
    private void updateNickName(final String newMaskId) {
        handler.sendEmptyMessage(5);
        MineRequest.reqChangeNick(this, newMaskId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject object) {
                super.onResponseClass(object);
                ContentValues cv = new ContentValues();
                cv.put("STATUS", 0);
                DBService.get().updateRaw(Nick.class, cv, NickDao.Properties.Status.columnName + "= ?", new String[]{"1"});
                cv.clear();
                cv.put("STATUS", 1);
                DBService.get().updateRaw(Nick.class, cv, NickDao.Properties.MaskId.columnName + "= ?", new String[]{newMaskId});
                handler.sendEmptyMessage(6);
                HistoryType.init();
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                // The server's error text travels in obj, and case 7 appends it to the failure
                // toast.
                Message msg1 = new Message();
                msg1.what = 7;
                msg1.obj = msg;
                handler.sendMessage(msg1);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    @SuppressLint("LongLogTag")
	public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.add_nick:
                addNickAction();
                break;
        }
    }

    /**
     * The limit counts the list minus the posting-user entries minus one. For example, with
     * nickNum 3, publishUserNum 1 and five nicks, 5 - 1 - 1 = 3 >= 3, so the maximum dialog
     * appears. When the list is empty, nothing happens.
     */
    private void addNickAction() {
        if (!AppUtil.isNetworkConnected(this)) {
            ToastEngine.$(R.string.no_net_toast_please_connect);
        } else if (m_obj == null) {
            ToastEngine.$(this.getString(R.string.no_net_no_data));
        } else {
            int nickNum = NickInfo.getNickNum(0);
            int nickCharNum = NickInfo.getNickCharNum(8);
            if ((nickList.size()-publishUserNum-1) >= nickNum) {
                showAlertDialog(getString(R.string.news_setting_maximum, nickNum));
            } else if (nickList.size() > 0) {
                Intent intent = new Intent(this, AddNickNameActivity.class);
                intent.putExtra("nickCharNum", nickCharNum);
                // 进入添加昵称页面
                startActivityForResult(intent, REQUEST_CODE_ADD_NICK_NAME);
            }
        }
    }

    private void showAlertDialog(String content) {
        PromptDialog.Companion.show(this, content);
    }

    /**
     * Only RESULT_OK results are handled. Code 1 (a gallery pick) and code 4 (a captured photo,
     * which is media-scanned first) both lead to the crop step, which keeps the file that
     * startPhotoZoom returns. When the crop returns, the upload starts if that file exists.
     */
    protected void onActivityResult( int requestCode, int resultCode, Intent data ){
        if( resultCode == RESULT_OK )
        {
            switch (requestCode)
            {
                case 1:
                    Uri uri = GalleryHelper.getPath(this, data.getData());
                    mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, uri);
                    break;
                case 4:
                    if( mCurrentPhotoFile != null )
                    {
                        MediaScanner.scan(mCurrentPhotoFile);
                        mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, UriUtils.fromFile(mCurrentPhotoFile));
                    }
                    break;

                case GalleryHelper.REQUEST_CROP:
                    if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists())
                    {
                        handler.sendEmptyMessage(0);
                        uploadFace();
                    }
                    break;
                case REQUEST_CODE_ADD_NICK_NAME: // 添加昵称页面返回
                    // Marks the add flow so uploadFace chooses the new nick, then fetches the list
                    // again with the upload flag set, so the picture goes up only after the fresh
                    // list is cached.
                    isAddNickName = true;
                    mCurrentPhotoFile = new File(data.getStringExtra("mCurrentPhotoFile"));
                    handler.sendEmptyMessage(8);
                    isHwaAdded = true;
                    invalidateData(true);
                    break;
                case 404:
                    handler.sendEmptyMessage(2);
                    break;
            }
        }
    }

    /**
     * Reads attachId from the JSON response and chooses the nick to update: in the add flow, the
     * first cached row whose mask id equals NickInfo.getMaskId(); otherwise the list entry at the
     * position stored in the adapter's clicked picture view under tag -6324.
     */
    private void uploadFace() {
        MineRequest.upLoadUserFace(this, mCurrentPhotoFile, new ZBaseCallImpl<String>() {
            @Override
            public void onResponseClass(@NonNull String object) {
                super.onResponseClass(object);
                try {
                    JSONObject jo = new JSONObject(object);
                    attachId = jo.optString("attachId");
                    Nick nick;
                    if (isAddNickName) {
                        nick = (Nick) DBService.get().queryRaw(Nick.class, " where " + NickDao.Properties.MaskId.columnName + " = ? ", new String[]{NickInfo.getMaskId()}).get(0);
                    } else {
                        nick = nickList.get((int) adapter.getPicIsClicked().getTag(-6324));
                    }
                    requestChangeForumFace(nick.getMaskId(), attachId, nick);
                } catch (JSONException e) {
                    LogUtil.developerLog(TAG,"exception:" + e.getMessage());
                    handler.sendEmptyMessage(1);
                }
                // isAddNickName is reset after both success and failure, so a later picture change
                // from the list does not use the add-flow lookup.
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
     * Stores the returned face URL in the given Nick object, writes it to the table and posts
     * message 2, which refreshes the adapter and ends loading.
     */
    private void requestChangeForumFace(String maskId, final String attachId, final Nick clickedResult) {
        MineRequest.reqChangeForumFace(this, maskId, attachId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject object) {
                super.onResponseClass(object);
                clickedResult.setFaceUrl(object.optString("faceurl"));
                DBService.get().updateInTx(new Serializable[]{Nick.class, clickedResult});
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                ToastEngine.$(TextUtils.isEmpty(msg) ? ResourceUtil.getString(R.string.change_nickname_failed) : msg);
                // endLoading is called directly here, without the isExistActivity check the
                // handler uses.
                endLoading();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    @SuppressLint("LongLogTag")
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        if(returnValue){
            Intent intent = new Intent();
            intent.putExtra("TNickListResult", i<nickList.size()?nickList.get(i):new Nick());
            setResult(RESULT_OK, intent);
            finish();
        }
        else{
            try{
            for(Nick nick:nickList){
                nick.setStatus("0");
            }
            nickList.get(i).setStatus("1");
            adapter.changeData(nickList,publishUserNum);
            finishNickName();
            }catch (Exception e){
                LogUtil.developerLog(TAG,"exception:" + e.getMessage());
            }
        }
    }

    /**
     * When the active mask id equals orinalMaskId, the screen just closes; otherwise the server
     * switch starts. A missing active nick throws inside the try and is only logged.
     */
    private void finishNickName() {
        if(AppUtil.isNetworkConnected(this)){
            try{
            Nick nickResult=getCurrentNick();
            String newMaskId = nickResult.getMaskId();
            if(newMaskId.equals(orinalMaskId)){
                finish();
            }else{
                updateNickName(newMaskId);
            }
            }catch (Exception e){
                LogUtil.developerLog(TAG,"exception:" + e.getMessage());
            }
        }else ToastEngine.$(R.string.no_net_toast_please_connect);
    }

    @Override
    protected void initActionBarView(boolean b) {
        super.initActionBarView(b);
        listenRightBtn(this);
        listenRightBtn2(this);
        listenLeftTv(this);
        listenRightTv(this);
        listenRightBtn3(this);

        setTitle(getString(R.string.my_nickname));
        listenBackBtn(null);
    }

    /**
     * initData must run before initAdapter because the adapter is built on nickList; the first
     * load then runs without an upload.
     */
    @Override
    protected void initViewData() {
        initData();
        initAdapter();
        invalidateData(false);
    }

    @Override
    protected void initViewListener() {
        add_nick.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        activitySRF = new SoftReference<>(this);
    }

    private boolean isExistActivity() {
        return activitySRF != null && activitySRF.get() != null && !activitySRF.get().isFinishing();
    }

    /**
     * The footer holding the add button is inflated and attached to the list, so it scrolls after
     * the rows. In night mode, the progress layer, footer text and progress bar are recoloured as
     * well as the root.
     */
    @Override
    protected void initContentView(Bundle bundle) {
        root = findViewById(R.id.my_nickname_root);
        listView = findViewById(R.id.nickNameCollection);
        progressWrapper = findViewById(R.id.progress_wrapper);
        footer = findViewById(R.id.listview_foot_more);
        proBar = findViewById(R.id.listview_foot_progress);
        ViewGroup foot = (ViewGroup) inflate(R.layout.nick_list_foot);
        add_nick = foot.findViewById(R.id.add_nick);
        listView.addFooterView(foot);
        if(isNightMode){
            root.setBackgroundResource(R.color.background_color_night);
            progressWrapper.setBackgroundResource(R.color.background_color_night);
            footer.setTextColor(getResources().getColor(R.color.text_color_five_night));
            proBar.setBackgroundColor(getResources().getColor(R.color.background_color_night));
        }else{
            root.setBackgroundResource(R.color.background_color);
        }
    }

    /**
     * Ending the loading state and hiding the progress layer happen only while the activity is
     * alive; the adapter is notified in either case.
     */
    private void handleLoadSuccess(){
        if (isExistActivity()) {
            endLoading();
            if(progressWrapper.getVisibility() == View.VISIBLE)
                progressWrapper.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The offline toast replaces the server message whenever the network is down at the time of
     * the failure.
     */
    private void handleAddNickNameFailed(Message msg){
        if (progressWrapper.getVisibility() == View.VISIBLE) {
            progressWrapper.setVisibility(View.GONE);
        }
        if (!AppUtil.isNetworkConnected(this)) {
            ToastEngine.$(R.string.no_net_toast_please_connect);
        } else {
            String desc = (String) msg.obj;
            ToastEngine.$(ResourceUtil.getString(R.string.addnickname_failed) + desc);
        }
    }


    protected void gestureFinishActivity() {
        super.gestureFinishActivity();
        LogUtil.$_sys("---NickListActivity, gestureFinishActivity()");
    }


    protected void normalFinishActivity() {
        super.normalFinishActivity();
        LogUtil.$_sys("---NickListActivity, normalFinishActivity()");
    }


    /**
     * Reports the page view under the nickname page id with no extra parameters.
     */
    protected void performPv() {
        super.performPv();
        performPv(R.string.pva_nick, new String[]{});
    }
}
