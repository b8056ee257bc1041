package com.huawei.it.xinsheng.lib.publics.bbs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.huawei.it.xinsheng.lib.publics.bbs.view.FileContainer;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import z.td.component.manager.toast.ToastEngine;

/**
 * Base of the reply forms: a text input (contentInput) limited to contentLength characters and a
 * picture strip (fileContainer), sent with the current nick (result). Subclasses give the layout
 * and send the form in requestData once the attachments are uploaded. The typed text is kept as a
 * draft while the form is left unsent, unless isSaveToDraftBox() says otherwise.
 */
public abstract class BBSReplyCardFragment extends AppBaseFragment {

    private static final String DRAFT_PREFS = "xs_reply_drafts";

    /** kind of form (3 feedback) */
    protected int ttype;
    /** page id of the form, for statistics */
    protected int token;
    protected EditText contentInput;
    protected int contentLength = 10000;
    protected FileContainer fileContainer;
    /** text added below the user's text (intent extra "adduction") */
    protected String adduction;
    /** bytes the user may upload */
    protected long personalSpace;
    /** the nick the form is sent with */
    protected Nick result;

    private boolean sent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = currentNick();
        Activity activity = getActivity();
        if (activity != null && activity.getIntent() != null) {
            adduction = activity.getIntent().getStringExtra("adduction");
        }
        if (UserInfo.isVisitor() && !setVisitorContentLength()) {
            contentLength = 0;
        }
    }

    @Override
    protected void initViewData() {
        if (!UserInfo.isVisitor()) {
            initDraftData();
        }
        initAdductionView();
        updateAuthority();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isSaveToDraftBox() && !sent && contentInput != null) {
            getDraftPrefs().edit().putString(draftKey(), contentInput.getText().toString()).apply();
        }
    }

    private static Nick currentNick() {
        List<Nick> nicks = DBService.get().queryRaw(Nick.class,
                " where " + NickDao.Properties.Status.columnName + " = ? ", "1");
        return nicks == null || nicks.isEmpty() ? new Nick() : nicks.get(0);
    }

    protected abstract int getLayoutId();

    /**
     * Sends the form; attachIds are the uploaded attachments (may be empty).
     */
    public abstract void requestData(List<String> attachIds);

    /** whether a visitor may type too */
    protected boolean setVisitorContentLength() {
        return false;
    }

    public boolean isSaveToDraftBox() {
        return true;
    }

    /** shows the adduction under the text */
    protected void initAdductionView() {
        if (contentInput != null && !TextUtils.isEmpty(adduction) && TextUtils.isEmpty(contentInput.getText())) {
            contentInput.setText("\n" + adduction);
            contentInput.setSelection(0);
        }
    }

    /** puts back the text of the unsent draft of this form */
    protected void initDraftData() {
        if (!isSaveToDraftBox() || contentInput == null) {
            return;
        }
        String draft = getDraftPrefs().getString(draftKey(), null);
        if (!TextUtils.isEmpty(draft)) {
            contentInput.setText(draft);
            contentInput.setSelection(draft.length());
        }
    }

    /** sets how many pictures may be attached */
    protected void updateAuthority() {
        if (fileContainer != null) {
            fileContainer.setMaxNum(9);
        }
    }

    /**
     * Opens the gallery to pick up to max - cur more pictures; they join fileContainer.
     */
    protected void openGallery(int cur, int max) {
        int left = max - cur;
        if (left <= 0) {
            return;
        }
        Intent intent = new Intent(getActivityZ(),
                com.huawei.it.xinsheng.lib.publics.widget.picselect.gallery.XSGalleryActivity.class);
        intent.putExtra(GalleryHelper.EXTRA_MAX_NUM, left);
        startActivityForResult(intent, GalleryHelper.REQUEST_GALLERY);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GalleryHelper.REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null
                && fileContainer != null) {
            ArrayList<PhotoBean> photos = (ArrayList<PhotoBean>) data.getSerializableExtra(GalleryHelper.EXTRA_IMAGE_PATHS);
            fileContainer.addPhotos(photos);
        }
    }

    /** sends the form without attachments */
    protected void sendPost(String type) {
        requestData(new ArrayList<String>());
    }

    /** the attachment ids as the server takes them: "1,2,3" */
    protected String getAttachInfo(List<String> attachIds) {
        return attachIds == null ? "" : TextUtils.join(",", attachIds);
    }

    protected void setTimestamp(Map<String, String> params) {
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    protected void handleFailed(String msg) {
        endLoading();
        ToastEngine.$(TextUtils.isEmpty(msg) ? "Upload failed" : msg);
    }

    /** closes the form after it was sent; its draft is dropped */
    protected void finish() {
        sent = true;
        getDraftPrefs().edit().remove(draftKey()).apply();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private String draftKey() {
        return ttype + "_" + token + "_" + UserInfo.getUserId();
    }

    private SharedPreferences getDraftPrefs() {
        return getActivityZ().getSharedPreferences(DRAFT_PREFS, Context.MODE_PRIVATE);
    }
}
