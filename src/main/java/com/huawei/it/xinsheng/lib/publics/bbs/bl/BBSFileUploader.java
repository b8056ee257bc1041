/*
 * A subclass supplies the three callbacks and calls upload. Upload starts a worker thread that
 * builds the uploadAttach URL once and then posts each picture, followed by each file, one at a
 * time through uploadFile, collecting the returned ids in order. Every callback is posted to the
 * main thread. The first exception stops the loop and reports only the ids gathered so far.
 * uploadFile sends one multipart POST with the login cookie and reads the attachment id from the
 * JSON reply.
 */
package com.huawei.it.xinsheng.lib.publics.bbs.bl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.it.xinsheng.lib.publics.login.XsCookieManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the pictures and files of a post one by one (attach/uploadAttach, multipart part
 * "file") and reports the attachment ids on the main thread.
 */
public abstract class BBSFileUploader {

    /**
     * Multipart boundary that opens the single part and, followed by "--", closes the body. It
     * must not appear inside the file bytes.
     */
    private static final String BOUNDARY = "----xsBBSFileUploader7d4a6d158c9";

    /**
     * Bound to the main looper, so all callbacks run on the UI thread whichever thread uploads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** every file is uploaded; ids in upload order (pictures first) */
    public abstract void onUploadedSuccessful(List<String> attachIds);

    /** a file failed; attachIds holds those uploaded before it */
    public abstract void onUploadedFailed(List<String> attachIds, String msg);

    /** one picture is uploaded */
    public abstract void onPhotoUploaded(PhotoBean photo, String attachId);

    /**
     * Starts the upload on a background thread. attachType is sent as attach_type (e.g.
     * "suggest").
     */
    public void upload(final String attachType, final List<PhotoBean> images, final List<String> files) {
        new Thread("bbs-upload") {
            @Override
            public void run() {
                // The same list goes to the final callback. It is complete by then, because the
                // worker adds nothing after posting that callback.
                final List<String> ids = new ArrayList<String>();
                String url = UrlManager.phpUrlMobile("attach", "uploadAttach", "attach_type", attachType);
                try {
                    if (images != null) {
                        // Pictures go first, so ids list pictures and then files. A failing
                        // picture skips the remaining pictures and all files.
                        for (final PhotoBean photo : images) {
                            final String id = uploadFile(url, photo.path);
                            ids.add(id);
                            // photo and id are captured per iteration, so each runnable reports
                            // its own pair even if it runs after later uploads.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onPhotoUploaded(photo, id);
                                }
                            });
                        }
                    }
                    if (files != null) {
                        for (String path : files) {
                            ids.add(uploadFile(url, path));
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUploadedSuccessful(ids);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Falls back to toString when an exception has no message, so the
                            // failure text is not null.
                            onUploadedFailed(ids, e.getMessage() == null ? e.toString() : e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    /** uploads one file and returns its attachment id */
    private static String uploadFile(String url, String path) throws Exception {
        File file = new File(path);
        // A missing path or a directory fails before any connection opens, and the message names
        // the path.
        if (!file.isFile()) {
            throw new IllegalArgumentException("No such file: " + path);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Waits up to 15 s to connect and 60 s for each read of the reply.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The session cookie is sent only when one exists.
            String cookie = XsCookieManager.getCookie();
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            OutputStream out = conn.getOutputStream();
            // The part header names the field "file" and uses the file's own name. The raw bytes
            // follow the blank line.
            String head = "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // The leading CRLF ends the file bytes before the closing boundary.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Only 2xx replies are read from the input stream; others are read from the error
            // stream. That stream may be null, which leaves reply empty, so the JSON parse below
            // throws and the upload counts as failed.
            InputStream body = conn.getResponseCode() / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (body != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = body.read(buf)) != -1) {
                    reply.write(buf, 0, n);
                }
                body.close();
            }
            JSONObject json = new JSONObject(reply.toString("UTF-8"));
            JSONObject result = json.optJSONObject("result");
            // Takes result.attachId, else result.id. A reply without result gives "".
            String id = result == null ? "" : result.optString("attachId", result.optString("id"));
            // Success needs code 1 and a non-empty id. For example, {"code":1,"result":{}} fails
            // with "Upload failed" unless desc or msg gives a message.
            if (json.optInt("code") != 1 || TextUtils.isEmpty(id)) {
                String desc = json.optString("desc", json.optString("msg"));
                throw new IllegalStateException(TextUtils.isEmpty(desc) ? "Upload failed" : desc);
            }
            return id;
        } finally {
            // The connection is dropped on success and on every failure path.
            conn.disconnect();
        }
    }
}
