/*
 * Runs a single attachment download on a background thread, for the record picked from the local
 * attachment table by info ID and video type. onStartCommand finds the row and starts the worker.
 * download resumes from the bytes already on disk with an HTTP Range request, writes progress into
 * the row and broadcasts it at most once per NOTIFY_INTERVAL milliseconds. The stopped flag ties
 * onDestroy to the worker: onDestroy ends the read loop and pauses a record still in progress,
 * while a failed run pauses the record itself and stops the service.
 */
package com.huawei.it.xinsheng.lib.publics.video.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.it.xinsheng.lib.publics.login.XsCookieManager;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TAttachResult;
import com.huawei.it.xinsheng.lib.publics.publics.config.SettingInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.TAttachAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import z.td.component.utils.LogUtil;

/**
 * Downloads one attachment of the local attachment table (TAttachAdapter) at a time, picking up a
 * partial file where it stopped, and reports progress with broadcasts (DOWNLOAD_BROADCAST).
 * Stopping the service pauses the download (state 2).
 */
public class DownloadService extends Service {

    public static final String EXTRA_FILENAME = "com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_FILENAME";
    public static final String EXTRA_TITLE = "com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_TITLE";
    public static final String EXTRA_INFO_ID = "com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_INFO_ID";
    public static final String EXTRA_PLAY_TYPE = "com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_PALY_TYPE";
    public static final String EXTRA_PIC_PATH = "com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_PIC_PATH";
    public static final String EXTRA_NICKID = "com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_NICKID";
    public static final String EXTRA_UID = "com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_UID";

    public static final String DOWNLOAD_BROADCAST = "com.huwei.it.xinsheng.broadcast.downloadbroadcastreceiver";
    public static final String BROADCAST_STATE = "state";
    public static final String BROADCAST_VIDEO_TYPE = "video_type";
    public static final String BROADCAST_INFO_ID = "info_id";
    public static final String BROADCAST_DOWNLOADSIZE = "downloadsize";
    public static final String BROADCAST_TYPE = "type";
    public static final String BROADCAST_SIZE = "size";
    public static final String BROADCAST_NETWORK_EXCEPTION = "networdexcep";

    public static final int VIDEO_TYPE = 1;
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_PAUSE = 2;

    private static final long NOTIFY_INTERVAL = 300L;

    /**
     * Set only in onDestroy. It is volatile so the worker thread sees it, leaves the read loop and
     * skips its own end-of-run handling.
     */
    private volatile boolean stopped;
    private Thread worker;
    /**
     * The record being downloaded, shared with onDestroy so an interrupted download can be saved
     * as paused.
     */
    private TAttachResult current;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while the worker is alive is ignored, so requests do not queue.
        // START_NOT_STICKY also keeps the system from restarting the service after it is killed.
        if (intent == null || worker != null) {
            return START_NOT_STICKY;
        }
        final String infoId = intent.getStringExtra(EXTRA_INFO_ID);
        final int videoType = intent.getIntExtra(EXTRA_PLAY_TYPE, -1);
        final TAttachResult attach = find(infoId, videoType);
        if (attach == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        current = attach;
        worker = new Thread("xs-download") {
            @Override
            public void run() {
                boolean ok = download(attach);
                // Once stopped, onDestroy has already dealt with the record, so the worker neither
                // saves it nor calls stopSelf.
                if (!stopped) {
                    // A failed download is saved as paused and broadcast with the network-error
                    // flag set.
                    if (!ok) {
                        attach.setState(STATE_PAUSE);
                        TAttachAdapter.updateTAttachByInfoID(attach);
                        send(attach, true);
                    }
                    stopSelf();
                }
            }
        };
        worker.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        // Only a record still in progress is paused; a finished one keeps STATE_FINISH.
        if (current != null && current.getState() == STATE_DOWNLOADING) {
            current.setState(STATE_PAUSE);
            TAttachAdapter.updateTAttachByInfoID(current);
            send(current, false);
        }
        super.onDestroy();
    }

    private static TAttachResult find(String infoId, int videoType) {
        if (infoId == null) {
            return null;
        }
        List<TAttachResult> rows = new ArrayList<TAttachResult>();
        // Rows of both attach statuses are gathered, then the first row matching both info ID and
        // video type wins. A null ID matches nothing.
        for (String status : new String[]{"0", "2"}) {
            List<TAttachResult> part = TAttachAdapter.queryDataByAttachStatus(status);
            if (part != null) {
                rows.addAll(part);
            }
        }
        for (TAttachResult row : rows) {
            if (infoId.equals(row.getInfoID()) && row.getVideoType() == videoType) {
                return row;
            }
        }
        return null;
    }

    /** where the file is fetched from: its own url, else the server's file of that name */
    private static String sourceUrl(TAttachResult attach) throws Exception {
        // A stored URL wins. Otherwise the extension is appended to the name if missing, and the
        // name is URL-encoded with spaces as %20 rather than +. For example, name "my clip",
        // extension "mp4" and a server ending in / give the server minus that slash plus
        // /files/my%20clip.mp4.
        if (!TextUtils.isEmpty(attach.getUrl())) {
            return attach.getUrl();
        }
        String server = SettingInfo.getServerUrl();
        String name = attach.getName() == null ? "" : attach.getName();
        String ext = attach.getExtension();
        if (!TextUtils.isEmpty(ext) && !name.endsWith("." + ext)) {
            name = name + "." + ext;
        }
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server)
                + "/files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private File targetFile(TAttachResult attach) {
        if (!TextUtils.isEmpty(attach.getPath())) {
            return new File(attach.getPath());
        }
        File dir = new File(getFilesDir(), "download");
        File file = new File(dir, attach.getName() == null ? attach.getInfoID() : attach.getName());
        // The derived path is written back into the record, so later table updates store where the
        // file went.
        attach.setPath(file.getAbsolutePath());
        return file;
    }

    private boolean download(TAttachResult attach) {
        HttpURLConnection conn = null;
        try {
            File file = targetFile(attach);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Bytes already on disk from an earlier run are the resume point; no file means
            // starting at 0.
            long done = file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(sourceUrl(attach)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            String cookie = XsCookieManager.getCookie();
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (done > 0) {
                // Asks only for the remaining bytes, for example bytes=4000- after 4000 are saved.
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                LogUtil.$_sys("---download failed---HTTP " + code);
                return false;
            }
            // A 200 means the server sent the whole file, so the partial file is overwritten from
            // the start instead of appended to.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = conn.getContentLength();
            // The content length covers only what this reply sends, so the saved part is added
            // back: 6000 sent after 4000 saved gives 10000. An unknown length gives -1 and leaves
            // the stored size unchanged.
            long total = length < 0 ? -1 : length + done;
            if (total > 0) {
                attach.setSize(String.valueOf(total));
            }
            attach.setState(STATE_DOWNLOADING);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[16384];
                // Starting at 0 makes the first chunk report at once. Later reports are throttled
                // to NOTIFY_INTERVAL, which limits table writes and broadcasts.
                long lastNotify = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    // On stop, the progress so far is recorded in the row object and the method
                    // returns false without finishing.
                    if (stopped) {
                        attach.setDownloadsize(String.valueOf(done));
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastNotify >= NOTIFY_INTERVAL) {
                        lastNotify = now;
                        attach.setDownloadsize(String.valueOf(done));
                        TAttachAdapter.updateTAttachByInfoID(attach);
                        send(attach, false);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            attach.setDownloadsize(String.valueOf(done));
            // When the stream ends, the bytes written become the final size, which also covers
            // replies with no length.
            attach.setSize(String.valueOf(done));
            attach.setState(STATE_FINISH);
            TAttachAdapter.updateTAttachByInfoID(attach);
            send(attach, false);
            return true;
        } catch (Exception e) {
            LogUtil.$_sys("---download failed---" + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void send(TAttachResult attach, boolean networkError) {
        Intent intent = new Intent(DOWNLOAD_BROADCAST);
        intent.putExtra(BROADCAST_TYPE, VIDEO_TYPE);
        intent.putExtra(BROADCAST_INFO_ID, attach.getInfoID());
        intent.putExtra(BROADCAST_VIDEO_TYPE, attach.getVideoType());
        intent.putExtra(BROADCAST_STATE, attach.getState());
        // Progress goes out as an int, while the total size goes out as the stored String.
        intent.putExtra(BROADCAST_DOWNLOADSIZE, parseInt(attach.getDownloadsize()));
        intent.putExtra(BROADCAST_SIZE, attach.getSize());
        intent.putExtra(BROADCAST_NETWORK_EXCEPTION, networkError);
        sendBroadcast(intent);
    }

    /**
     * Clamps values above Integer.MAX_VALUE; null or non-numeric text gives 0.
     */
    private static int parseInt(String s) {
        try {
            return (int) Math.min(Long.parseLong(s), Integer.MAX_VALUE);
        } catch (Exception e) {
            return 0;
        }
    }
}
