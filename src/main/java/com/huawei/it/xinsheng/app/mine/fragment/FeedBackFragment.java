/*
 * Runs a feedback form where the user writes text, can pick local log files and can attach up to
 * four pictures before submitting. onConfirm checks the input and the network first. When nothing
 * is attached it calls sendPost; otherwise mBBSFileUploader uploads the pictures and the zipped
 * logs. On upload success, requestData sends a new feedback through handleConfirm when sugId is
 * empty, or a reply to that suggestion through handleAddSuggestion. initViewData has to build
 * fileList before the list adapter and onConfirm read it.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.FileSelectAdapter;
import com.huawei.it.xinsheng.app.mine.bean.FileBean;
import com.huawei.it.xinsheng.app.mine.bean.SugReplyResult;
import com.huawei.it.xinsheng.app.mine.bean.SugResult;
import com.huawei.it.xinsheng.lib.publics.bbs.bl.BBSFileUploader;
import com.huawei.it.xinsheng.lib.publics.bbs.fragment.BBSReplyCardFragment;
import com.huawei.it.xinsheng.lib.publics.bbs.view.FileContainer;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.QueryDialog;
import com.huawei.it.xinsheng.lib.publics.publics.config.DiskLogUtils;
import com.huawei.it.xinsheng.lib.publics.publics.config.FilePath;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.EditUtils;
import com.huawei.it.xinsheng.lib.publics.request.module.CommonRequestHelper;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.view.WrapListView;
import com.huawei.it.xinsheng.lib.publics.widget.cardview.MediaContainer;
import com.huawei.it.xinsheng.app.mine.ExpressionManager;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;
import com.huawei.it.xinsheng.lib.widget.interfaces.OnChangedListener;
import com.huawei.it.xinsheng.lib.widget.switchbutton.SlipButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.NetUtils;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.SoftInputUtil;

/**
 * Builds on the reply-card base class, reusing its content input, file container, loading
 * indicator, draft and upload hooks; the constructor only presets the base fields ttype and token.
 */
public class FeedBackFragment extends BBSReplyCardFragment {

    private SlipButton slideUploadLog;
    private LinearLayout llUploadAccount;
    private SlipButton slideAccount;
    private TextView tvUploadExplain;
    private TextView tvAccountExplain;
    private WrapListView lvFileSelect;
    private TextView tvWordLimit;
    private TextView tvImageLimit;
    private Button btnSubmit;

    private boolean isAnonymous = false;
    /**
     * One entry per file in the log directory, built by initLogFile and sorted by name in
     * descending order; tapping a row flips its selected flag, and onConfirm reads that flag.
     */
    private List<FileBean> fileList;
    private FileSelectAdapter adapter;
    /**
     * The "what" code posted to myHandler after a new feedback request succeeds.
     */
    public static final int UPLOAD_SUCCESSED = 0;

    /**
     * Holds the paths of the log files chosen for the current submit; it is rebuilt on every
     * confirm, and upload success checks it to decide whether a zip was made.
     */
    private ArrayList<String> selectedFiles = new ArrayList<>();
    protected View root;
    private TextView tv_upload_log;
    private TextView tv_upload_accout;

    /**
     * Read from the launching intent's "sugId" extra; null or empty means a new feedback,
     * otherwise the text is sent as a reply to that suggestion.
     */
    private String sugId;

    public FeedBackFragment() {
        ttype = 3;
        token = 2047475982;
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESSED:
                    endLoading();
                    ToastEngine.$(2047149074);
                    if (UserInfo.getUserType() == 1) {
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    finish();
                    break;
                case 7:
                    sendPost("suggest");
                    break;
                case 8:
                    endLoading();
                    ToastEngine.$(R.string.upload_log_failed);
                    break;
                case 10:
                    endLoading();
                    ToastEngine.$(R.string.upload_pack_failed);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Inflates the form and binds its views; the anonymous-account row and its explanation are
     * hidden for visitors.
     */
    protected View initContentView(Bundle savedInstanceState) {
        root = inflate(getLayoutId());
        contentInput = (EditText) root.findViewById(R.id.et_content);
        tvWordLimit = (TextView) root.findViewById(R.id.tv_word_limit);
        slideUploadLog = (SlipButton) root.findViewById(R.id.slide_upload_log);
        slideAccount = (SlipButton) root.findViewById(R.id.slide_up_account);
        btnSubmit = (Button) root.findViewById(R.id.btn_submit);
        llUploadAccount = (LinearLayout) root.findViewById(R.id.ll_upload_account);
        tvAccountExplain = (TextView) root.findViewById(R.id.tv_account_explain);
        tvUploadExplain = (TextView) root.findViewById(R.id.tv_upload_explain);
        lvFileSelect = (WrapListView) root.findViewById(R.id.lv_file_select);
        tvImageLimit = (TextView) root.findViewById(R.id.tv_image_limit);
        tv_upload_log = (TextView) root.findViewById(R.id.tv_upload_log);
        tv_upload_accout = (TextView) root.findViewById(R.id.tv_upload_accout);
        fileContainer = (FileContainer) root.findViewById(R.id.mediacontainer);
        fileContainer.setFragment(this);
        // The container is set up with this fragment before the listeners that read its picture
        // count are attached in initViewListener.
        fileContainer.update();
        llUploadAccount.setVisibility(UserInfo.isVisitor() ? View.GONE : View.VISIBLE);
        tvAccountExplain.setVisibility(UserInfo.isVisitor() ? View.GONE : View.VISIBLE);
        slideAccount.setChangeState(isAnonymous);
        // Used as the limit in the word counter, so typing 12 characters shows "12/500".
        contentLength = 500;
        return root;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sugId = getActivity().getIntent().getStringExtra("sugId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initViewListener() {
        setEditListener();
        // Divider rows are ignored; every other row toggles its selection and the list redraws to
        // show the new check state.
        lvFileSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileBean fileBean = fileList.get(position);
                if (!fileBean.isDividers()) {
                    fileBean.setSelected(!fileBean.isSelected());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onConfirm();
            }
        });

        fileContainer.setOnAttachChangeListener(new FileContainer.OnAttachChangeListener() {
            @Override
            public void onAttachChange() {
                // The picture counter is refreshed on every attachment change, for example "2/4"
                // after two pictures are added.
                tvImageLimit.setText(fileContainer.getCurPictureNum() + "/4");
            }
        });

        fileContainer.setOnAddButtonClickListener(new MediaContainer.OnAddButtonClickListener() {
            @Override
            public void onAddButtonClick() {
                // The current and maximum picture counts are passed on so the gallery can limit
                // how many more pictures may be picked.
                int curPictureNum = fileContainer.getCurPictureNum();
                int maxPictureNum = fileContainer.getAllPictureNum(fileContainer.getMaxNum());
                openGallery(curPictureNum, maxPictureNum);
            }
        });
    }

    /**
     * Empty text is rejected first, then a missing network; only after both checks pass is
     * anything zipped or uploaded.
     */
    public void onConfirm() {
        if (TextUtils.isEmpty(EditUtils.getText(contentInput))) {
            ToastEngine.$(2047148320);
        } else if (!NetUtils.isNetworkConnected(getContext())) {
            ToastEngine.$(2047148674);
        } else {
            // The list is rebuilt from the current row states, so logs deselected since an earlier
            // attempt are not sent.
            selectedFiles.clear();
            for (FileBean fileBean : fileList) {
                if (fileBean.isSelected()) {
                    selectedFiles.add(fileBean.getPath());
                }
            }
            // With no logs and no pictures, the uploader is skipped and the text is posted
            // directly.
            if (selectedFiles.isEmpty() && fileContainer.isEmpty()) {
                sendPost("suggest");
            } else {
                List<String> attachments = Collections.emptyList();
                if (!selectedFiles.isEmpty()) {
                    // The chosen logs are zipped, and the list returned by getLogList is what gets
                    // uploaded as attachments; when no logs are chosen, the attachment list stays
                    // empty.
                    DiskLogUtils.zipFiles(selectedFiles);
                    attachments = DiskLogUtils.getLogList();
                }
                startLoading(2047148837);
                mBBSFileUploader.upload("suggest", fileContainer.getImages(), attachments);
            }
        }
    }

    private BBSFileUploader mBBSFileUploader = new BBSFileUploader() {
        @Override
        public void onUploadedSuccessful(List<String> attachIds) {
            // The zip is deleted only when logs were chosen, because only then was one created;
            // the returned attachment ids then go on to requestData.
            if (!selectedFiles.isEmpty()) {
                DiskLogUtils.deleteZipLog();
            }
            requestData(attachIds);
        }

        @Override
        public void onUploadedFailed(List<String> attachIds, String msg) {
            handleFailed(msg);
        }

        @Override
        public void onPhotoUploaded(PhotoBean photo, String attachId) {
            // Each picture is removed from the container as soon as its own upload completes.
            fileContainer.removePhoto(photo);
        }
    };

    @Override
    protected boolean setVisitorContentLength() {
        return true;
    }

    @Override
    public boolean isSaveToDraftBox() {
        return false;
    }

    /**
     * 添加附言
     */
    protected void initAdductionView() {
        // A newline is put before the appended text and the cursor is moved to position 0, so the
        // user types above it on an empty first line.
        if (!TextUtils.isEmpty(adduction)) {
            contentInput.setText(ExpressionManager.handleFaceSpanable(getActivity(), "\n" + adduction));
            contentInput.setSelection(0);
        }
    }

    @Override
    protected void initViewData() {
        // The log list must exist before the adapter is created below; draft data is loaded only
        // for signed-in users.
        initLogFile();
        if (!UserInfo.isVisitor()) {
            initDraftData();
        }
        /** 1、初始化动态用户个人空间容量*/
        personalSpace = 10485760L;//动态用户默认上传容量为10MB
        /** 2、设置权限参数(用户类型、文件大小、个数..)*/
        updateAuthority();
        /** 3、设置日志文件列表数据适配器*/
        adapter = new FileSelectAdapter(mContext, fileList);
        lvFileSelect.setAdapter(adapter);
    }

    private void initLogFile() {
        fileList = new ArrayList<>();
        // If the log directory does not exist, fileList stays empty and the selection list shows
        // no rows.
        File path = new File(FilePath.LOG_PATH);
        if (path.exists()) {
            File[] myFile = path.listFiles();
            for (File file : myFile) {
                FileBean fileBean = new FileBean();
                fileBean.setPath(file.getAbsolutePath());
                fileBean.setName(DiskLogUtils.getRealName(file.getName()));
                fileBean.setSelected(false);
                fileList.add(fileBean);
            }
        }
        // Sorting in descending name order puts names that sort later at the top of the list.
        Collections.sort(fileList, new FileComparator());
    }

    /**
     * 附件池，图片、文件权限设置
     */
    @Override
    protected void updateAuthority() {
        fileContainer.setMaxNum(4);//设置最多可选择图片个数
        // Keeps the picture area visible even when no picture has been added yet.
        fileContainer.setImageAlwaysShow();
    }

    @Override
    protected void performPv() {
    }


    /**
     * 服务器数据获取
     *
     * @param attachIds
     */
    public void requestData(List<String> attachIds) {
        // Both branches send the attachment ids returned by the uploader, or whatever the caller
        // passes in.
        if (TextUtils.isEmpty(sugId)) {
            handleConfirm(attachIds);
        } else {
            handleAddSuggestion(attachIds);
        }
    }

    protected void setEditListener() {
        //焦点监听
        contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the soft keyboard, and losing it hides the keyboard for this
                // field.
                if (hasFocus) {
                    SoftInputUtil.showSoftInput(mContext);
                } else {
                    SoftInputUtil.hiddenSoftInput(mContext, contentInput);
                }
            }
        });
        /** 内容输入监听(发送按钮状态、字数统计)*/
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while the field has text, and the counter shows the
                // current length against contentLength.
                btnSubmit.setEnabled(!EditUtils.isEmpty(contentInput));
                tvWordLimit.setText(s.length() + "/" + contentLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent scroll container from taking over the touch while the user
                // drags inside the field, then releases it on ACTION_UP; returning false lets the
                // EditText still handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        slideUploadLog.setOnChangedListener(new OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                setUploadFileState(CheckState);
                // The log label's colour follows the switch only in day mode, while the account
                // label's colour below changes in every mode.
                if (ModeInfo.isDay()) {
                    tv_upload_log.setTextColor(getResources().getColor(CheckState ? 2047344705 : 2047344706));
                }
            }
        });
        slideAccount.setOnChangedListener(new OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                // Turning anonymity on asks for confirmation, and cancelling turns the switch back
                // off; isAnonymous takes the new state at once, without waiting for the answer.
                if (CheckState) {
                    QueryDialog.Companion.show(mContext, 2047149137, new QueryDialog.OnQueryListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                            slideAccount.setChangeState(false);
                        }
                    });
                }
                isAnonymous = CheckState;
                tv_upload_accout.setTextColor(getResources().getColor(CheckState ? 2047344705 : 2047344706));
            }
        });
    }

    private void setUploadFileState(boolean checkState) {
        // The switch swaps the explanation text and shows or hides the log file list.
        tvUploadExplain.setText(ResourceUtil.getString(checkState ? 2047148436 : 2047149156));
        lvFileSelect.setVisibility(checkState ? View.VISIBLE : View.GONE);
    }

    private void handleConfirm(List<String> attachIds) {
        Map<String, String> params = new HashMap<>();
        // When the field is empty, a fixed placeholder text is sent as the content.
        params.put("content", EditUtils.isEmpty(contentInput)
                ? "《异常日志附件》" : EditUtils.getText(contentInput));
        params.put("attachId", getAttachInfo(attachIds));
        if (isAnonymous) {//是匿名
            // The "hidden" flag is added only for anonymous feedback; otherwise the key is left
            // out entirely.
            params.put("hidden", "1");
        }
        startLoading(2047148837);
        CommonRequestHelper.Companion.feedBackRequest().putAll(params)
                .execute(new ZBaseCallImpl<JSONObject>() {
                    @Override
                    public void onResponseClass(@NonNull JSONObject response) {
                        super.onResponseClass(response);
                        // Success goes through myHandler, which shows the toast, sets the result
                        // and closes the screen.
                        myHandler.sendEmptyMessage(UPLOAD_SUCCESSED);
                    }

                    @Override
                    public void onErrorResponse(int code, @NonNull String msg) {
                        super.onErrorResponse(code, msg);
                        ToastEngine.$(msg);
                        endLoading();
                    }
                });
    }

    private void handleAddSuggestion(List<String> attachIds) {
        Map<String, String> params = new HashMap<>();
        params.put("suggestId", sugId);
        // The mask id and name come from the base class's result object, so it must already be
        // loaded before a reply is sent.
        params.put("maskId", result.getMaskId());
        params.put("maskName", result.getMaskName());
        params.put("content", EditUtils.getText(contentInput));
        params.put("attachId", getAttachInfo(attachIds));
        params.put("versionCode", String.valueOf(AppUtil.getVersionCode()));
        params.put("uid", String.valueOf(UserInfo.getUserId(28)));
        // The base-class setTimestamp adds its timestamp entries to the same map before the
        // request is built.
        setTimestamp(params);

        startLoading(2047148837);
        CommonRequestHelper.Companion.suggestReplyRequest().putAll(params)
                .execute(new ZBaseCallImpl<JSONObject>() {
                    @Override
                    public void onResponseClass(@NonNull JSONObject response) {
                        super.onResponseClass(response);
                        // The reply shown to the caller is built locally from the typed text and
                        // the response's endTime, marked with "0" for isadmin, and gets
                        // attachments only when attachInfo is present and not JSON null.
                        SugReplyResult srr = new SugReplyResult();
                        srr.setContent(contentInput.getText().toString());
                        srr.setcTime(response.optString("endTime", ""));
                        srr.setIsadmin("0");
                        if (!response.isNull("attachInfo")) {
                            JSONArray attachInfo = response.optJSONArray("attachInfo");
                            SugResult sugResult = new SugResult();
                            srr.setAttachInfo(sugResult.parseImage(attachInfo));
                        }
                        Intent intent = new Intent();
                        intent.putExtra("response", srr);
                        // The reply is returned to the caller, then the form closes once.
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        endLoading();
                        ToastEngine.$(2047149074);
                        finish();
                    }

                    @Override
                    public void onErrorResponse(int code, @NonNull String msg) {
                        super.onErrorResponse(code, msg);
                        ToastEngine.$(msg);
                        endLoading();
                    }
                });
    }

    /**
     * Compares file names in reverse order, so "b.log" sorts before "a.log".
     */
    private class FileComparator implements Comparator<FileBean> {

        @Override
        public int compare(FileBean o1, FileBean o2) {
            return o2.getName().compareTo(o1.getName());
        }
    }
}
