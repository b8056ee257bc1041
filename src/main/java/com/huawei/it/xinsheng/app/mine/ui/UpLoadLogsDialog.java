/*
 * Zips the given log files into CrashLog.zip in the crash-log save directory on a background
 * thread, uploads that zip as an attachment, and then submits a suggestion form that lists the
 * attachment ids the server returned. startUpload is the entry point, and SendPostThread uploads
 * each found file and counts the successful responses. Once every file has answered, it posts
 * submitData to the caller's handler. Progress and outcomes go to that handler only as integer
 * messages. A successful submission deletes the zip and every original log file.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.http.PostParams;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.exception.LogSaveUtil;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.FileUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.ZipUtils;

public class UpLoadLogsDialog {
    public static final String TAG = UpLoadLogsDialog.class.getSimpleName();
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which is zipped and later
     * deleted file by file; a null list makes the loop in deleteSelectFile throw.
     */
    private ArrayList<String> logFilePaths = new ArrayList<String>();
    /**
     * When this is false and the user is not a visitor, submitData adds hidden=1 to the form.
     */
    private boolean useW3Accout;
    private ArrayList<String> attachments;
    /**
     * This handler gets every status code and also runs the posted submit step, so the network
     * recheck and submitData run on the handler's thread.
     */
    private Handler handler;

    public UpLoadLogsDialog(Context context, Handler handler, ArrayList<String> paths, boolean useW3Accout) {
        this.context = context;
        this.handler = handler;
        this.logFilePaths = paths;
        this.useW3Accout = useW3Accout;
    }

    private void initData() {
        attachments = new ArrayList<String>();
    }

    public void startUpload() {
        // A new attachment list is made for each call, so a repeated upload starts without the
        // last run's results.
        initData();
        handler.sendEmptyMessage(6);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A zip failure is printed and removes CrashLog.zip, so the lookup below finds no
                // partial or older zip to upload.
                try {
                    ZipUtils.zipFiles(logFilePaths, LogSaveUtil.getCrashLogZipSavePath(context) + File.separator + "CrashLog.zip");
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtil.deleteFile(LogSaveUtil.getCrashLogZipSavePath(context) + File.separator + "CrashLog.zip");
                }
                // After zipping, the attachments are looked up by name in the save directory, so
                // the list is empty when no CrashLog.zip exists.
                attachments = FileUtil.getFileList(LogSaveUtil.getCrashLogZipSavePath(context), "CrashLog.zip");
                if (!attachments.isEmpty()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new SendPostThread(attachments).start();
                        }
                    });
                    // An analytics event with fixed ids is logged once the upload is scheduled,
                    // even before any response comes back.
                    HwaManager.get().performEvent(2047475785, 2047149370, "0", new String[0]);
                } else {
                    // When no zip was found, a status message is sent instead and nothing is
                    // uploaded.
                    handler.sendEmptyMessage(10);
                }
            }
        }).start();
    }

    protected class SendPostThread extends Thread {
        private List<String> attachments;
        /**
         * Only onResponseClass increments this; the error callback sends its status without
         * counting, so the completion check is met only when every upload succeeds.
         */
        private int i = 0;

        public SendPostThread(List<String> list) {
            this.attachments = list;
        }

        @Override
        public void run() {
            if (!AppUtil.isNetworkConnected(context)) {
                handler.sendEmptyMessage(500);
            } else {
                // The id array is sized to the number of files and filled in the order responses
                // arrive; with the single zip it has one slot.
                final String[] attachId = new String[attachments.size()];
                final ArrayList<String> attachList = new ArrayList<String>();
                for (String path : attachments) {
                    // Each path is uploaded as its own "suggest" request, and all callbacks share
                    // the counter and id list.
                    MineRequest.upLoadFile(context, "suggest", path,
                            new ZBaseCallImpl<JSONObject>() {
                                @Override
                                public void onResponseClass(@NonNull JSONObject response) {
                                    super.onResponseClass(response);
                                    i++;
                                    JSONObject jo;
                                    try {
                                        jo = response;
                                        if (jo != null && attachList != null) {
                                            // getString throws JSONException when "attachId" is
                                            // missing, which leads to the failure message below.
                                            attachList.add(jo.getString("attachId"));
                                        }
                                        // With one file, the first successful response makes i
                                        // equal 1 and the size equal 1, so the submit step begins.
                                        if (i == attachments.size()) {
                                            if (attachList.size() > 0) {
                                                for (int i = 0; i < attachList.size(); i++) {
                                                    attachId[i] = attachList.get(i);
                                                }
                                                final String[] attid = attachId;
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Network state is checked again because time may
                                                        // have passed since the check before uploading.
                                                        if (!AppUtil.isNetworkConnected(context)) {
                                                            handler.sendEmptyMessage(500);
                                                        } else {
                                                            submitData(attid);
                                                        }
                                                    }
                                                });

                                            } else {
                                                // No ids were collected, so the step is logged and a
                                                // failure status is sent instead of submitting.
                                                LogUtil.$_sys(TAG, "--my- " + ResourceUtil.getString(R.string.news_upload_attachment));
                                                handler.sendEmptyMessage(8);
                                            }

                                        }
                                    } catch (JSONException e) {
                                        handler.sendEmptyMessage(8);
                                        LogUtil.i(TAG, e.toString());
                                    }

                                }

                                @Override
                                public void onErrorResponse(int code, @NonNull String errorMsg) {
                                    super.onErrorResponse(code, errorMsg);
                                    // Any upload error sends the failure status at once, and other
                                    // uploads still in flight go on.
                                    handler.sendEmptyMessage(8);
                                }
                            });

                }
            }
        }
    }

    private void submitData(String[] attachId) {
        LogUtil.d(TAG, "--submitData--------");
        StringBuilder attachIdSb = new StringBuilder();
        // Ids are joined with commas and no trailing separator, so {"a","b"} gives "a,b" and an
        // empty array gives "".
        for (int i = 0; i < attachId.length; i++) {
            if (i == 0) {
                attachIdSb.append(attachId[i]);
            } else {
                attachIdSb.append(",").append(attachId[i]);
            }
        }
        Map<String, String> form = null;
        // The form takes user and mask info, the app version code, a fixed title text and the
        // joined attachment ids.
        form = PostParams.getRequestPostSuggestionMap(context, UserInfo.getUserId(28),
                UserInfo.getUserKey(), UserInfo.getUserType(-1), String.valueOf(AppUtil.getVersionCode()),
                "\u300a\u5f02\u5e38\u65e5\u5fd7\u9644\u4ef6\u300b", NickInfo.getMaskId(), NickInfo.getMaskName(), attachIdSb.toString());
        if (!UserInfo.isVisitor() && !useW3Accout) {
            form.put("hidden", "1");
        }
        MineRequest.reqSuggestion(context, form, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject data) {
                super.onResponseClass(data);
                // The zip is deleted before the original logs, and the success status is sent only
                // after both deletions.
                FileUtil.deleteFile(LogSaveUtil.getCrashLogZipSavePath(context) + File.separator + "CrashLog.zip");
                deleteSelectFile();
                handler.sendEmptyMessage(7);

            }

            @Override
            public void onErrorResponse(int code, @NonNull String errorMsg) {
                super.onErrorResponse(code, errorMsg);
                // A failed submission keeps the zip and logs on disk and reports the failure
                // status.
                handler.sendEmptyMessage(8);
                LogUtil.d(TAG, "onErrorRequest-------code:" + code + "------------" + errorMsg);
            }
        });
    }

    private void deleteSelectFile() {
        for (String path : logFilePaths) {
            // Only the paths given to the constructor are deleted, not any other files in their
            // directories.
            FileUtil.deleteFile(path);
        }
    }
}
