package com.huawei.it.xinsheng.lib.publics.publics.manager.olddb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.it.xinsheng.lib.publics.news.im.bean.ChatMsgBean;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.database.XsDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat history on the device (table ChatTable). A row belongs to the conversation between
 * MY_MASK_ID (my side) and MASK_ID (the other side), whichever way it went (DIRECTION 1 received,
 * 2 sent). Rows are ordered by _id, the order they were stored in.
 */
public class ChatDAO {

    private static final String TABLE = XsDBHelper.TABLE_CHAT;
    private static final String CONVERSATION = "MASK_ID = ? AND MY_MASK_ID = ?";

    private final SQLiteDatabase db;

    public ChatDAO(Context context) {
        db = XsDBHelper.get(context).getWritableDatabase();
    }

    /** Stores a message and returns its row id. */
    public int insert(ChatMsgBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("MASK_ID", bean.maskId);
        cv.put("MASK_NAME", bean.maskName);
        cv.put("FACE_URL", bean.faceurl);
        cv.put("MY_MASK_ID", bean.myMaskId);
        cv.put("IS_TRUE_NAME", bean.isTrueName);
        cv.put("MY_IS_TRUE_NAME", bean.myIsTrueName);
        cv.put("MSG_TYPE", bean.MsgType);
        cv.put("CONTENT", bean.Content);
        cv.put("CREATE_TIME", bean.CreateTime);
        cv.put("PIC_LINK", bean.PicLink);
        cv.put("VOICE_LENGTH", bean.voiceLength);
        cv.put("STREAM_PIC", bean.streamPic);
        cv.put("STREAM_VOICE_CHAT", bean.streamVoiceChat);
        cv.put("DIRECTION", bean.direction);
        cv.put("STATUS", bean.status);
        cv.put("CONTENT_TYPE", bean.contentType);
        cv.put("AUDIO_STATUS", bean.audioStatus);
        return (int) db.insert(TABLE, null, cv);
    }

    /**
     * Page p (from 0, newest page first) of limit messages of the conversation between maskId
     * and myMaskId, oldest first within the page.
     */
    public List<ChatMsgBean> queryDataByLimited(String maskId, String myMaskId, int p, int limit) {
        int offset = Math.max(p, 0) * Math.max(limit, 0);
        List<ChatMsgBean> list = query(CONVERSATION, new String[]{nn(maskId), nn(myMaskId)},
                "_id DESC", offset + "," + Math.max(limit, 0));
        Collections.reverse(list);
        return list;
    }

    /** Up to count messages of type msgType of the conversation, oldest first, from start. */
    public List<ChatMsgBean> queryAllImgData(String maskId, String myMaskId, int start, int count, String msgType) {
        return query(CONVERSATION + " AND MSG_TYPE = ?", new String[]{nn(maskId), nn(myMaskId), nn(msgType)},
                "_id ASC", Math.max(start, 0) + "," + Math.max(count, 0));
    }

    /** Sets the read status of the messages received by myMaskId from maskId. */
    public int updateStatusByFrom(String myMaskId, String maskId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("STATUS", status);
        return db.update(TABLE, cv, CONVERSATION + " AND DIRECTION = 1", new String[]{nn(maskId), nn(myMaskId)});
    }

    /** Marks the voice message of row _id as played (1) or not (0). */
    public int updateAudioStatusByFrom(String id, int audioStatus) {
        ContentValues cv = new ContentValues();
        cv.put("AUDIO_STATUS", audioStatus);
        return db.update(TABLE, cv, "_id = ?", new String[]{nn(id)});
    }

    public int deleteDataById(String id) {
        return db.delete(TABLE, "_id = ?", new String[]{nn(id)});
    }

    /** Clears the whole conversation between myMaskId and maskId. */
    public int deleteDataByMaskId(String myMaskId, String maskId) {
        return db.delete(TABLE, CONVERSATION, new String[]{nn(maskId), nn(myMaskId)});
    }

    private List<ChatMsgBean> query(String selection, String[] args, String orderBy, String limit) {
        List<ChatMsgBean> list = new ArrayList<ChatMsgBean>();
        Cursor c = db.query(TABLE, null, selection, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static ChatMsgBean read(Cursor c) {
        ChatMsgBean bean = new ChatMsgBean();
        bean._id = String.valueOf(c.getLong(c.getColumnIndexOrThrow("_id")));
        bean.maskId = str(c, "MASK_ID");
        bean.maskName = str(c, "MASK_NAME");
        bean.faceurl = str(c, "FACE_URL");
        bean.myMaskId = str(c, "MY_MASK_ID");
        bean.isTrueName = str(c, "IS_TRUE_NAME");
        bean.myIsTrueName = str(c, "MY_IS_TRUE_NAME");
        bean.MsgType = str(c, "MSG_TYPE");
        bean.Content = str(c, "CONTENT");
        bean.CreateTime = str(c, "CREATE_TIME");
        bean.PicLink = str(c, "PIC_LINK");
        bean.voiceLength = str(c, "VOICE_LENGTH");
        bean.streamPic = str(c, "STREAM_PIC");
        bean.streamVoiceChat = str(c, "STREAM_VOICE_CHAT");
        bean.direction = c.getInt(c.getColumnIndexOrThrow("DIRECTION"));
        bean.status = c.getInt(c.getColumnIndexOrThrow("STATUS"));
        bean.contentType = c.getInt(c.getColumnIndexOrThrow("CONTENT_TYPE"));
        bean.audioStatus = c.getInt(c.getColumnIndexOrThrow("AUDIO_STATUS"));
        if ("shareChat".equals(bean.MsgType)) {
            bean.StringTransformXsShareBean(bean.Content);
        }
        return bean;
    }

    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }
}
