/*
 * Lets the user enter a nickname and pick a face photo before saving. The keyboard appears shortly
 * after setup, the field's length limit comes from the nickCharNum extra, and a hint drawable sits
 * in the field while it is empty. Saving validates the text and sends only the nickname through
 * MineRequest.reqAddNick. On success the activity finishes with RESULT_OK and the cropped photo's
 * path. The photo comes from the camera or album and goes through a crop step in onActivityResult;
 * the decoded bitmap is shown, then recycled in onDestroy.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.PromptDialog;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.SingleDialog;
import com.huawei.it.xinsheng.lib.publics.publics.permission.XsPermission;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.EditUtils;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import org.json.JSONObject;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.MediaScanner;
import z.td.component.utils.SoftInputUtil;
import z.td.component.utils.UriUtils;

public class AddNickNameActivity extends AppBaseActivity implements
        View.OnClickListener, TextWatcher {
    private RoundView face_Image;
    private ImageView im_modify_face;
    private EditText input;
    private LinearLayout root;
    /**
     * Hint drawable with bounds already set. afterTextChanged puts this same object back, so its
     * bounds must stay set.
     */
    private Drawable drawable;
    private int nickCharNum;
    /**
     * Holds the camera output file, then the crop output file. Its path is returned to the caller
     * on a successful save.
     */
    private File mCurrentPhoto;// 照相
    /**
     * Cropped bitmap shown in face_Image; it is recycled in onDestroy.
     */
    private Bitmap bm;

    @Override
    protected int getContentLayoutId() {
        return R.layout.en_add_nick_layout;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Defers the keyboard by 300 ms through the decor view's message queue. showKeyBoard reads
        // input only when it runs, so input must be assigned by then.
        getWindow().getDecorView().postDelayed(new showKeyBoard(), 300);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initActionBarView(final boolean isDay) {
        super.initActionBarView(isDay);
        setTitle(R.string.addnickname_btn);
        listenLeftTv(this);
        listenRightTv(this);
        setRightText(R.string.xsmine_save);
        setLeftText(R.string.xsmine_cancel);
        setLeftTextColor(R.color.xsmine_day_text_color);
    }

    @Override
    protected void initViewData() {
        face_Image = (RoundView) findViewById(R.id.rv_xsmine_maskface);
        im_modify_face = (ImageView) findViewById(R.id.modify_face);
        input = (EditText) findViewById(R.id.input);
        root = (LinearLayout) findViewById(R.id.root);
        // The limit defaults to 8 characters when the starting intent has no nickCharNum extra.
        nickCharNum = getIntent().getIntExtra("nickCharNum", 8);
        EditUtils.setMaxLength(input, nickCharNum);
        face_Image.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_bottom));
        setInputDrawableHint();
    }

    private void setInputDrawableHint() {
        drawable = getResources().getDrawable(R.drawable.nick_hint);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first.
        // Here they are half the minimum size, e.g. 80x40 gives 40x20.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2,
                drawable.getMinimumHeight() / 2);
        input.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void initViewListener() {
        im_modify_face.setOnClickListener(this);
        listenRightBtn2(this);
        input.addTextChangedListener(this);
    }


    @Override
    protected void initDayOrNight(final boolean isDay) {
        super.initDayOrNight(isDay);
        if (!isDay) {
            root.setBackgroundResource(R.drawable.xsmine_chk_rpt_skin_night);
            input.setTextColor(getResources().getColor(R.color.xsmine_nighttext_color));
        } else {
            root.setBackgroundResource(R.drawable.xsmine_chk_rpt_skin_day);
        }
    }

    private boolean estimateInputContent(String content) {
        // matches must cover the whole string with letters, digits and characters from U+4E00 to
        // U+9FA5. So "abc123" passes, while "ab c" and "a_b" fail.
        final String regExText = "[a-z0-9A-Z\\u4e00-\\u9fa5]+";
        return content.matches(regExText);
    }

    /**
     * 提交按钮点击事件
     *
     * @param v
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.modify_face:
                showModifyFaceMenu();
                break;
            case R.id.leftTv:
                finish();
                break;
            case R.id.rightTv2:
                String inputContent = input.getText().toString();
                // Empty text shows the hint prompt, and text containing any other character shows
                // the error prompt. Only valid text is sent.
                if (TextUtils.isEmpty(inputContent)) {
                    PromptDialog.Companion.show(this,R.string.addnickname_hint);
                } else if (inputContent.equals("")
                        || !estimateInputContent(inputContent)) {
                    PromptDialog.Companion.show(this,R.string.addnickname_error);
                } else {
                    requestAddNIckName();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 输入框的提交按钮的事件
     */
    private void requestAddNIckName() {
        // The text is read again at send time. The loading indicator starts in onRequestPre and is
        // closed on both success and error.
        MineRequest.reqAddNick(this, input.getText().toString(),new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject response) {
                super.onResponseClass(response);
                Intent intent = new Intent();
                // An empty string stands for no photo; callers read the path under the
                // mCurrentPhotoFile key.
                intent.putExtra("mCurrentPhotoFile", mCurrentPhoto == null ? "" : mCurrentPhoto.toString());
                setResult(RESULT_OK, intent);
                endLoading();
                finish();
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                ToastEngine.$(msg);
                endLoading();
            }

            @Override
            public void onRequestPre() {
                super.onRequestPre();
                startLoading(R.string.xsmine_load_tips);
            }

            @Override
            public void onRequestAfter() {
                super.onRequestAfter();
            }
        });
    }

    @Override
    protected void performPv() {
        super.performPv();
        performPv(2047475882, new String[0]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 有内容输入则不显示提示内容
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters just inserted, so typing hides the hint. A deletion
        // has count 0 and is handled in afterTextChanged.
        if (count != 0) {
            input.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 完全去除之后恢复提示内容
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            // Restores the hint once the field is fully empty, e.g. after deleting the last
            // character.
            input.setCompoundDrawables(null, null, drawable, null);

        }

    }

    private class showKeyBoard implements Runnable {
        @Override
        public void run() {
            SoftInputUtil.showSoftInput(AddNickNameActivity.this, input);
        }
    }

    private void showModifyFaceMenu() {
        new SingleDialog(this)
                .setOptions(new int[]{R.string.xsmine_take_picture, R.string.xsmine_gallery})
                .setOnSelectListener(new SingleDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int pos, String name) {
                        // Position 0 is the first option, take picture, and 1 is the gallery. The
                        // camera opens from the Runnable given to XsPermission.takePicture, and
                        // the file it returns is kept for the result.
                        switch (pos) {
                            case 0:
                                // 拍照
                                XsPermission.takePicture(AddNickNameActivity.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        mCurrentPhoto = GalleryHelper.openCamera(AddNickNameActivity.this);
                                    }
                                });
                                break;

                            case 1:
                                // 从系统相册中选择
                                GalleryHelper.openAlbum(AddNickNameActivity.this);
                                break;

                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so mCurrentPhoto keeps its last value.
        if (resultCode == RESULT_OK) {
            // Request codes: 1 album, 4 camera, 5 crop (GalleryHelper). 404 shows the failure
            // toast.
            switch (requestCode) {
                // The album URI is resolved and handed to the crop step, whose output file
                // replaces mCurrentPhoto.
                case GalleryHelper.REQUEST_GALLERY:// 相册
                    // 获取新图
                    Uri uri = GalleryHelper.getPath(AddNickNameActivity.this, data.getData());
                    // 修剪图片
                    mCurrentPhoto = GalleryHelper.startPhotoZoom(AddNickNameActivity.this, uri);
                    break;
                case GalleryHelper.REQUEST_CAMERA:// 照相
                    // The camera file is scanned into the media store and then cropped, and the
                    // crop output replaces mCurrentPhoto. With no stored file, the result is
                    // ignored.
                    if (mCurrentPhoto != null) {
                        MediaScanner.scan(mCurrentPhoto);
                        // 修剪图片
                        mCurrentPhoto = GalleryHelper.startPhotoZoom(AddNickNameActivity.this, UriUtils.fromFile(mCurrentPhoto));
                    }
                    break;
                case GalleryHelper.REQUEST_CROP:// 裁剪结果
                    // The crop output is decoded only if the file exists. The bitmap is shown in
                    // face_Image and also kept in bm for recycling.
                    if (mCurrentPhoto != null && mCurrentPhoto.exists()) {
                        bm = BitmapFactory.decodeFile(mCurrentPhoto.toString());
                        // 将裁剪之后的图片赋值
                        face_Image.setImageBitmap(bm);
                    }
                    break;
                case 404:
                    ToastEngine.$(R.string.change_nickname_failed);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放裁剪后的图片
        if (bm != null) {
            // Releases the cropped bitmap's pixels; the watcher added in initViewListener is
            // removed next.
            bm.recycle();
        }
        input.removeTextChangedListener(this);
    }
}
