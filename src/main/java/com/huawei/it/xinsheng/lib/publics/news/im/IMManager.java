/*
 * Runs chat and service-account messaging over plain HTTP. doImCmd sends commands one at a time on
 * a single background executor and reports each reply on the main thread. Meanwhile one daemon
 * thread polls every two seconds for waiting messages. Each received item is stored locally, then
 * announced by a broadcast posted to the main thread. The singleton owns the poll thread: start
 * creates it once, doImCmd calls start each time, and stop clears it. The server url and sender id
 * are read fresh on every request.
 */
package com.huawei.it.xinsheng.lib.publics.news.im;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ChatMsgBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMSGPayload;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServicePush_XMLDBBean;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.impl.ServiceMsgEngineImpl;
import com.huawei.it.xinsheng.lib.publics.publics.config.FilePath;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.SettingInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.ChatDAO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import z.td.component.manager.ContextManager;
import z.td.component.utils.LogUtil;

/**
 * Chat and service account commands over plain HTTP to the server.
 * <p>
 * Send: POST {server}/im/send with {"sid": my mask id, "cmdType": n, "to": receiver mask (chat only),
 * "params": {...}}; the reply {"code": 1, "result": "..."} goes to the ImCmdListener.
 * cmdType 2: my current mask changed; 3: chat message (params message = ChatMsgBean JSON, w3Name);
 * 4: service account command (params nodeId, code, content).
 * <p>
 * Receive: GET {server}/im/poll?sid=... returns {"code": 1, "result": [{"type": "chat", "message":
 * ChatMsgBean JSON} or {"type": "service", "nodeId": ..., "content": ServiceMSGPayload JSON}]}.
 * Each one is stored locally and announced with a "new_msg" broadcast ("type" type_chat with the
 * bean under "immessage.key", or type_service_normal with "nodeId").
 */
public class IMManager {

    public static final String ACTION_NEW_MSG = "new_msg";
    /**
     * This pause comes after each poll ends, so a slow request lengthens the cycle and polls never
     * overlap.
     */
    private static final long POLL_INTERVAL = 2000L;
    /**
     * The value in milliseconds, used as both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    private static IMManager instance;

    /**
     * A single thread runs sends in submission order, so a command always reaches the server after
     * the ones submitted before it.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread pollThread;

    /**
     * The synchronized method stops two first callers from creating two managers, which would mean
     * two poll threads.
     */
    public static synchronized IMManager getInstence() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /**
     * A command to send; cmdParams are sent as they are.
     */
    public static class ImCMD {
        public int cmdType;
        public Map<String, String> cmdParams = new HashMap<String, String>();
    }

    public interface ImCmdListener {
        /** called on the main thread with the server's result text */
        void onDoCmdComplete(String result, boolean isSucc);
    }

    /**
     * All JSON and network work runs on the sender thread, off the caller's thread. Any exception,
     * including an unreadable reply, is logged and leaves result empty and isSucc false.
     */
    public void doImCmd(final ImCMD cmd, final ImCmdListener listener) {
        start();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean succ = false;
                try {
                    JSONObject body = new JSONObject();
                    body.put("sid", getSid());
                    body.put("cmdType", cmd.cmdType);
                    body.put("params", cmd.cmdParams);
                    String message = cmd.cmdParams.get("message");
                    // For a chat message the receiver is taken from myMaskId of the parsed
                    // message. If the message cannot be parsed, the exception goes to the catch
                    // and nothing is sent.
                    if (cmd.cmdType == 3 && message != null) {
                        ChatMsgBean bean = JSON.parseObject(message, ChatMsgBean.class);
                        body.put("to", bean == null ? "" : bean.myMaskId);
                    }
                    JSONObject reply = JSON.parseObject(http("POST", getServer() + "/im/send", body.toJSONString()));
                    // Success needs code to read as "1"; getString turns a numeric 1 into "1" as
                    // well.
                    succ = reply != null && "1".equals(reply.getString("code"));
                    if (reply != null && reply.getString("result") != null) {
                        result = reply.getString("result");
                    }
                } catch (Exception e) {
                    LogUtil.$_sys("---IM send failed---" + e.getMessage());
                }
                final String r = result;
                final boolean s = succ;
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDoCmdComplete(r, s);
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts polling the server for waiting messages (idempotent).
     */
    public synchronized void start() {
        if (pollThread != null) {
            return;
        }
        pollThread = new Thread("im-poll") {
            @Override
            public void run() {
                // The loop runs only while this thread is still the registered one. Once stop
                // clears the field, or a new thread replaces it, the old loop ends at its next
                // check. An interrupt also ends the loop during the sleep.
                while (pollThread == this) {
                    try {
                        // Exceptions from a poll are logged and swallowed, so a network or server
                        // error costs one round and polling goes on.
                        poll();
                    } catch (Exception e) {
                        LogUtil.$_sys("---IM poll failed---" + e.getMessage());
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        pollThread.setDaemon(true);
        pollThread.start();
    }

    /**
     * The field is cleared before the interrupt so the loop's identity check fails. A later start
     * can then create a fresh thread at once.
     */
    public synchronized void stop() {
        if (pollThread != null) {
            Thread t = pollThread;
            pollThread = null;
            t.interrupt();
        }
    }

    /**
     * Fetches and delivers the messages waiting for the current mask.
     */
    public void poll() throws Exception {
        String sid = getSid();
        String server = getServer();
        // With no current mask or no configured server the round is skipped silently, and the
        // thread tries again after the interval.
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(server)) {
            return;
        }
        // The mask id is URL-encoded because it goes into the query string. A reply without a
        // "result" array delivers nothing.
        JSONObject reply = JSON.parseObject(http("GET", server + "/im/poll?sid=" + URLEncoder.encode(sid, "UTF-8"), null));
        JSONArray list = reply == null ? null : reply.getJSONArray("result");
        if (list == null) {
            return;
        }
        Context context = ContextManager.getAppContext();
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (item == null) {
                continue;
            }
            if ("chat".equals(item.getString("type"))) {
                receiveChat(context, item.getString("message"));
            } else if ("service".equals(item.getString("type"))) {
                receiveService(context, item.getString("nodeId"), item.getString("content"));
            }
        }
    }

    private void receiveChat(Context context, String message) {
        ChatMsgBean bean = TextUtils.isEmpty(message) ? null : JSON.parseObject(message, ChatMsgBean.class);
        if (bean == null) {
            return;
        }
        // Whatever the sender put in these fields, a received message is marked as direction 1,
        // unread and not yet played.
        bean.direction = 1;
        bean.status = 0;
        bean.audioStatus = 0;
        if ("voiceChat".equals(bean.MsgType) && !TextUtils.isEmpty(bean.streamVoiceChat)) {
            // the sender's path means nothing here: the voice is kept in a file of this device
            bean.PicLink = saveVoice(bean.streamVoiceChat);
            // The base64 voice data is dropped once saved, so the stored and broadcast bean does
            // not carry the whole recording. If saving fails, PicLink is an empty string.
            bean.streamVoiceChat = null;
        }
        int id = new ChatDAO(context).insert(bean);
        bean._id = String.valueOf(id);
        Intent intent = new Intent(ACTION_NEW_MSG);
        intent.putExtra("type", "type_chat");
        intent.putExtra("immessage.key", bean);
        broadcast(context, intent);
    }

    private static String saveVoice(String base64) {
        // createTempFile adds a unique part after the millisecond prefix, so two voices received
        // in the same millisecond do not overwrite each other.
        File dir = new File(FilePath.ROOT_PATH + "/chat/audio_receive_");
        try {
            dir.mkdirs();
            File file = File.createTempFile(String.valueOf(System.currentTimeMillis()), "", dir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(Base64.decode(base64, Base64.DEFAULT));
            } finally {
                // Closing in finally releases the file handle even when decoding or writing
                // throws.
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.$_sys("---IM voice not saved---" + e.getMessage());
            return "";
        }
    }

    private void receiveService(Context context, String nodeId, String content) {
        // A service item needs both a node id and content; otherwise it is dropped without storing
        // or broadcasting.
        if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(content)) {
            return;
        }
        ServiceMSGPayload payload = JSON.parseObject(content, ServiceMSGPayload.class);
        ServicePush_XMLDBBean dbBean = new ServicePush_XMLDBBean();
        dbBean.bean.content = content;
        dbBean.bean.item_id = nodeId;
        dbBean.bean.items_node = nodeId;
        dbBean.bean.message_from = nodeId;
        dbBean.bean.message_id = "";
        dbBean.bean.message_to = getSid();
        dbBean.msgState = "0";
        // A payload that fails the per-type check is stored with type "unknown", but its raw
        // content is still kept in full.
        dbBean.msgType = ServiceMSGPayload.contentEfficiencyCheck(payload) ? payload.MsgType : "unknown";
        new ServiceMsgEngineImpl(context).addMsg(dbBean);
        Intent intent = new Intent(ACTION_NEW_MSG);
        intent.putExtra("type", "type_service_normal");
        intent.putExtra("nodeId", nodeId);
        broadcast(context, intent);
    }

    /**
     * Sending is posted to the main thread, so the poll thread goes on to the next item at once.
     * Each item is already stored before its broadcast goes out.
     */
    private void broadcast(final Context context, final Intent intent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    private static String getSid() {
        String maskId = NickInfo.getMaskId();
        return maskId == null ? "" : maskId;
    }

    private static String getServer() {
        String server = SettingInfo.getServerUrl();
        if (server == null) {
            return "";
        }
        // One trailing slash is removed so that appending "/im/send" gives a single slash:
        // "host/x/" becomes "host/x".
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    private static String http(String method, String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status outside 200–299 throws, so callers handle an HTTP error the same way as a
            // network failure. For example, 404 / 100 is 4, not 2.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // The body is gathered as raw bytes and decoded as UTF-8 only at the end. A multi-byte
            // character split across two 4096-byte reads is therefore still decoded correctly.
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
