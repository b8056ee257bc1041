/*
 * Drives the chat screen end to end under Robolectric against a local HTTP server started before
 * each test. Each test opens the chat activity with the bundle a contact screen would build and
 * acts on its views. It then checks the list adapter's rows, what the server queued for the peer
 * through the poll endpoint, and the server's tables. Incoming traffic is injected by posting a
 * serialized message bean to the send endpoint, as the peer's app would. Voice tests register a
 * WAV's duration with the shadowed media player before tapping a row, so the main looper can be
 * advanced past the end of playback.
 */
package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.app.mine.activity.ChatActivity;
import com.huawei.it.xinsheng.app.mine.activity.ChatDetailActivity;
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean;
import com.huawei.it.xinsheng.lib.publics.news.im.IMManager;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ChatMsgBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.TextUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.Server;

/** Chat: alice (mask 2001) talks with bob (2003) and dave (2006). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("alice");
    }

    @After
    public void tearDown() {
        // The IM manager is one shared instance, so it is stopped here rather than left running
        // into the next test.
        IMManager.getInstence().stop();
    }

    /** Text with a face is stored, shown and queued for bob; his answer arrives; copy, delete, history. */
    @Test
    public void sendAndReceiveText() throws Exception {
        final ChatActivity chat = openChat("2003", "Bob", "1");
        EditText input = chat.findViewById(R.id.ed_xinsheng_difference_send);
        input.setText("hello bob");
        // Moves the cursor to the end so the face picked below lands after the typed text, giving
        // "hello bob[face:1]" for the first grid item.
        input.setSelection(input.length());
        chat.findViewById(R.id.image_face_chat_btn).performClick();
        // Gives the attachment panel time to show the face grid before it is searched for.
        TestSupport.settle(100);
        GridView faces = TestSupport.find(chat.findViewById(R.id.attach_fragment_wrapper_component), GridView.class);
        faces.performItemClick(null, 0, 0);
        assertEquals("hello bob[face:1]", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.waitUntil(() -> TestSupport.texts(list(chat)).contains("hello bob[face:1]"));
        // The queued entry carries the message bean as a JSON string under "message", so it is
        // parsed a second time to reach its fields.
        JSONObject sent = JSON.parseObject(imPoll("2003").getJSONObject(0).getString("message"));
        assertEquals("hello bob[face:1]", sent.getString("Content"));
        assertEquals("2001", sent.getString("maskId"));

        // Injects a reply sent by mask 2003 to the signed-in mask 2001.
        imSend("2003", "2001", "text", "hi alice", null, null);
        TestSupport.waitUntil(() -> TestSupport.texts(list(chat)).contains("hi alice"));
        // Row 1 is the reply; operation 0 of the long-press dialog copies it, which the clipboard
        // check confirms.
        longClickRow(chat, 1, 0);
        ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi alice", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Operation 1 on row 0 deletes the sent message, leaving one row.
        longClickRow(chat, 0, 1);
        TestSupport.waitUntil(() -> contents(chat).size() == 1);

        // Reopening reloads the stored history, so a single "hi alice" shows the delete was
        // persisted and not only dropped from the adapter.
        final ChatActivity again = openChat("2003", "Bob", "1");
        TestSupport.waitUntil(() -> contents(again).size() == 1);
        assertEquals("hi alice", contents(again).get(0));
    }

    /** A camera picture (request code 4) is uploaded as im_app and sent as its url. */
    @Test
    public void sendPicture() throws Exception {
        final ChatActivity chat = openChat("2003", "Bob", "1");
        chat.findViewById(R.id.image_attach_chat_btn).performClick();
        TestSupport.settle(100);
        TestSupport.clickText(chat.findViewById(R.id.attach_fragment_wrapper_component), "Camera");
        // No camera runs; the test takes the capture intent, writes a picture at its EXTRA_OUTPUT
        // path and then returns RESULT_OK, as a camera app would.
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(TestSupport.picture(chat, "shot.jpg").toPath(), Paths.get(out.getPath()));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil(() -> rows(chat).size() == 1 && "image_url".equals(rows(chat).get(0).MsgType));

        // The newest attachment row is the upload made for this picture.
        JSONArray attachments = server.table("attachments");
        JSONObject attach = attachments.getJSONObject(attachments.size() - 1);
        assertEquals("im_app", attach.getString("attach_type"));
        JSONObject sent = JSON.parseObject(imPoll("2003").getJSONObject(0).getString("message"));
        assertEquals("image_url", sent.getString("MsgType"));
        // PicLink is itself a JSON string whose url holds the full address, while the attachment
        // row keeps only its trailing part, hence endsWith.
        String url = JSON.parseObject(sent.getString("PicLink")).getString("url");
        assertTrue(url.endsWith(attach.getString("url")));
        // Fetching the url shows the uploaded file is served back.
        assertTrue(http("GET", url, null).length > 0);
    }

    /** Holding the record button records a sound file, which is sent and plays on a tap. */
    @Test
    public void recordAndPlayVoice() throws Exception {
        final ChatActivity chat = openChat("2003", "Bob", "1");
        chat.findViewById(R.id.voice).performClick();
        View record = chat.findViewById(R.id.voice_record);
        assertTrue(record.isShown());
        // Press and release are dispatched separately with real time between them, so the recorder
        // runs for about 1.3 seconds of wall clock.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1300);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.waitUntil(() -> rows(chat).size() == 1);
        ChatMsgBean voice = rows(chat).get(0);
        assertEquals("voiceChat", voice.MsgType);
        // For a sent voice, PicLink is the local path of the recording.
        byte[] sound = Files.readAllBytes(Paths.get(voice.PicLink));
        assertEquals("RIFF", new String(sound, 0, 4, "US-ASCII"));
        JSONObject sent = JSON.parseObject(imPoll("2003").getJSONObject(0).getString("message"));
        // The voice goes out as the Base64 of the whole file, header included.
        assertEquals(Base64.getEncoder().encodeToString(sound), sent.getString("streamVoiceChat"));

        View row = play(chat, 0, sound);
        assertTrue(voice.isPlayAudio);
        ImageView anim = row.findViewById(R.id.iv_news_audio_img);
        assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
        // Advancing the looper just past the WAV's length lets the shadow player report
        // completion, which clears isPlayAudio.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wavMillis(sound) + 200));
        assertFalse(voice.isPlayAudio);
    }

    /** The detail shows dave, follows him and clears the history, which closes the chat. */
    @Test
    public void chatDetailFollowAndClearHistory() throws Exception {
        final ChatActivity chat = openChat("2006", "Dave", "0");
        ((EditText) chat.findViewById(R.id.ed_xinsheng_difference_send)).setText("hi dave");
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.waitUntil(() -> rows(chat).size() == 1);

        chat.findViewById(R.id.activity_right_two_btn).performClick();
        // peek leaves the intent queued so follow() can still start the detail screen, while
        // toDetail is kept to send the detail's result back to the chat later.
        Intent toDetail = shadowOf(chat).peekNextStartedActivity();
        final Activity detail = TestSupport.follow(chat);
        assertTrue(detail instanceof ChatDetailActivity);
        TestSupport.waitUntil(() -> "Dave".equals(((TextView) detail.findViewById(R.id.tv_news_title_name)).getText().toString()));
        final View follow = detail.findViewById(R.id.bt_news_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        TestSupport.waitUntil(() -> follow.getVisibility() == View.GONE);
        // The follow is checked on the server side: a follows row with "to" equal to 2006 must
        // exist.
        assertTrue(Server.find(server.table("follows"), "to", "2006") != null);

        detail.findViewById(R.id.ll_news_cleanallmsg).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(50);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The detail's result is delivered to the chat by hand; RESULT_OK makes the chat finish.
        shadowOf(chat).receiveResult(toDetail, Activity.RESULT_OK, null);
        assertTrue(chat.isFinishing());
        ChatActivity again = openChat("2006", "Dave", "0");
        // Lets the reopened chat load; zero rows means the history was deleted, not just hidden.
        TestSupport.settle(300);
        assertEquals(0, rows(again).size());
    }

    /** An empty (or only line breaks) message is refused and nothing is stored or sent. */
    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatActivity chat = openChat("2003", "Bob", "1");
        ((EditText) chat.findViewById(R.id.ed_xinsheng_difference_send)).setText("\n\n");
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.settle(500);
        assertEquals(chat.getString(R.string.news_null_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(chat).size());
        // Nothing queued for 2003 shows that no send request reached the server.
        assertEquals(0, imPoll("2003").size());
    }

    /** A share (chatMsgSkipIntent) without a contact closes the screen; with one, card and note are sent. */
    @Test
    public void shareCard() throws Exception {
        ChatMsgBean.XsShare card = new ChatMsgBean.XsShare();
        card.setXsShareType("topic");
        card.setTitle("Team outing");
        card.setUrl("http://127.0.0.1/topic/1");
        ActivitySkipUtils.chatMsgSkipIntent(RuntimeEnvironment.getApplication(), card, null, "", 1);
        // chatMsgSkipIntent starts the activity from the application context, so the intent is
        // taken from the application's shadow and launched explicitly.
        Activity broken = TestSupport.launch(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(broken.isFinishing());
        assertEquals(broken.getString(R.string.news_share_exception), ShadowToast.getTextOfLatestToast());

        ContactBean.ContactData bob = new ContactBean.ContactData();
        bob.maskId = "2003";
        bob.maskName = "Bob";
        bob.isTrueName = "1";
        ActivitySkipUtils.chatMsgSkipIntent(RuntimeEnvironment.getApplication(), card, bob, "see this", 1);
        final Activity chat = TestSupport.launch(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The share yields two rows: the card first, then the note "see this".
        TestSupport.waitUntil(() -> rows(chat).size() == 2);
        assertEquals("Team outing", rows(chat).get(0).xsShareBean.getTitle());
        assertEquals("shareChat", JSON.parseObject(imPoll("2003").getJSONObject(0).getString("message")).getString("MsgType"));
    }

    /** A received voice is kept as a local file, marked unplayed, and plays with the receive animation. */
    @Test
    public void receivedVoicePlaysWithReceiveAnimation() throws Exception {
        final ChatActivity chat = openChat("2003", "Bob", "1");
        // 500 ms of silence is 44 header bytes plus 8000 data bytes.
        byte[] sound = wav(500);
        // The sender's path is carried along, but the sound itself travels Base64-encoded in
        // streamVoiceChat.
        imSend("2003", "2001", "voiceChat", "voice", "/data/bob/voice", Base64.getEncoder().encodeToString(sound));
        IMManager.getInstence().start();
        TestSupport.waitUntil(() -> rows(chat).size() == 1);
        ChatMsgBean voice = rows(chat).get(0);
        // The receiver writes the decoded stream to a file of its own, whose bytes must match
        // exactly.
        assertTrue(java.util.Arrays.equals(sound, Files.readAllBytes(Paths.get(voice.PicLink))));
        // getView is given no recycled view, so it renders the bean's current state; that is why
        // rowView is called again after playing instead of reusing this view.
        View idle = rowView(chat, 0);
        // A visible status icon marks the voice as not yet played.
        assertEquals(View.VISIBLE, idle.findViewById(R.id.iv_news_audio_status).getVisibility());
        ImageView anim = idle.findViewById(R.id.iv_news_audio_img);
        assertEquals(R.drawable.my_news_chat_audio_receive_anim, shadowOf(anim.getBackground()).getCreatedFromResId());

        play(chat, 0, sound);
        assertTrue(voice.isPlayAudio);
        assertEquals(View.GONE, rowView(chat, 0).findViewById(R.id.iv_news_audio_status).getVisibility());
    }

    /** A received voice message without a length field still shows its row, with 0'' as its time. */
    @Test
    public void receivedVoiceWithoutLengthShowsZeroSeconds() throws Exception {
        final ChatActivity chat = openChat("2003", "Bob", "1");
        // A null stream also leaves voiceLength null in imSend, so the message has no length
        // field.
        imSend("2003", "2001", "voiceChat", "voice", "/data/bob/voice", null);
        IMManager.getInstence().start();
        TestSupport.waitUntil(() -> rows(chat).size() == 1);
        TextView time = (TextView) rowView(chat, 0).findViewById(R.id.tv_news_chat_audiotime);
        assertEquals("0''", time.getText().toString());
    }

    private ChatActivity openChat(String maskId, String maskName, String trueName) {
        // the intent FriendListActivity / FriendDetailActivity build
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // targetNameType takes the "1" or "0" passed as trueName; targetW3Cell and faceUrl are
        // left empty.
        intent.putExtras(TextUtils.getChatMsgBundle("targetMaskId", maskId, "targetW3Cell", "",
                "maskName", maskName, "faceUrl", "", "targetNameType", trueName));
        return TestSupport.launch(ChatActivity.class, intent);
    }

    private static ListView list(Activity chat) {
        // The ListView is found by searching inside FrameLayout1 rather than by an id of its own.
        return TestSupport.find(chat.findViewById(R.id.FrameLayout1), ListView.class);
    }

    /**
     * Collects the adapter items that are ChatMsgBean, in list order; items of other types are
     * skipped, and a missing adapter gives an empty list.
     */
    private static List<ChatMsgBean> rows(Activity chat) {
        List<ChatMsgBean> out = new ArrayList<ChatMsgBean>();
        ListView lv = list(chat);
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof ChatMsgBean) {
                out.add((ChatMsgBean) lv.getAdapter().getItem(i));
            }
        }
        return out;
    }

    /**
     * Content of every message row, in order; used to check deletes and reloaded history.
     */
    private static List<String> contents(Activity chat) {
        List<String> out = new ArrayList<String>();
        for (ChatMsgBean b : rows(chat)) {
            out.add(b.Content);
        }
        return out;
    }

    private static View rowView(Activity chat, int index) {
        ListView lv = list(chat);
        // Adapter positions count header views first, so the header count is added to turn a
        // rows() index into an adapter position.
        return lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv);
    }

    /** Long-presses a row and picks an entry of the operations dialog. */
    private static void longClickRow(Activity chat, int index, int operation) throws Exception {
        // The long press goes to the message frame inside the row, which opens the operations
        // dialog.
        rowView(chat, index).findViewById(R.id.frame_news_contain).performLongClick();
        // The newest dialog's decor view holds the operations list, whose entries are picked by
        // position.
        ListView ops = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        ops.performItemClick(null, operation, 0);
        TestSupport.settle(50);
    }

    /** Taps a voice row; the shadowed player is told how long the recorded WAV lasts. */
    private static View play(Activity chat, int index, byte[] wav) {
        // The shadow player matches media info by data source, so the info is keyed by the row's
        // PicLink path, given the WAV's length and no preparation delay, and registered before the
        // tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rows(chat).get(index).PicLink),
                new ShadowMediaPlayer.MediaInfo((int) wavMillis(wav), 0));
        View row = rowView(chat, index);
        row.findViewById(R.id.frame_news_contain).performClick();
        return row;
    }

    /** A silent 8 kHz mono 16-bit WAV. */
    private static byte[] wav(int millis) {
        // 8000 samples/s times 2 bytes is 16000 bytes/s, or 16 bytes per millisecond; 500 ms gives
        // 8000 data bytes plus a 44-byte header, 8044 in all. The buffer starts zero-filled, so
        // the samples are silence.
        ByteBuffer b = ByteBuffer.allocate(44 + millis * 16).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8 (36 + data). The fmt chunk is 16 bytes: PCM
        // format 1, one channel, 8000 Hz, byte rate 16000, block align 2, 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + millis * 16).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(millis * 16);
        return b.array();
    }

    private static long wavMillis(byte[] wav) {
        // Reads the byte rate at offset 28, little-endian, using only its low three bytes; 16000
        // is stored as 0x80, 0x3E, 0x00.
        int byteRate = (wav[28] & 0xff) | (wav[29] & 0xff) << 8 | (wav[30] & 0xff) << 16;
        // Treats everything after a 44-byte header as sample data: 8044 bytes at 16000 bytes/s
        // gives 8000 * 1000 / 16000 = 500 ms, with 1000L keeping the product a long.
        return (wav.length - 44) * 1000L / byteRate;
    }

    /** What the stand-in holds for a mask (and hands out once). */
    private JSONArray imPoll(String maskId) throws Exception {
        // The response is a JSON object whose "result" array holds one entry per queued message.
        return JSON.parseObject(new String(http("GET", base() + "/im/poll?sid=" + maskId, null), "UTF-8"))
                .getJSONArray("result");
    }

    /** A message sent by another user's app, as ChatActivity sends it. */
    private void imSend(String from, String to, String type, String content, String path, String stream) throws Exception {
        ChatMsgBean bean = new ChatMsgBean();
        // maskId is the sender and myMaskId the receiver, as the bean looks on the sending side.
        bean.maskId = from;
        bean.maskName = server.mask(from).getString("maskName");
        bean.myMaskId = to;
        bean.MsgType = type;
        bean.Content = content;
        bean.PicLink = path;
        bean.voiceLength = stream == null ? null : "1.0"; // no voice stream, no length field
        bean.streamVoiceChat = stream;
        bean.CreateTime = String.valueOf(System.currentTimeMillis());
        bean.direction = 1;
        JSONObject body = new JSONObject();
        body.put("sid", from);
        body.put("cmdType", 3);
        body.put("to", to);
        JSONObject params = new JSONObject();
        // The bean is serialized to a string and nested under params.message, the same shape
        // imPoll hands back.
        params.put("message", JSON.toJSONString(bean));
        params.put("w3Name", "xinsheng_" + to);
        body.put("params", params);
        // The response is ignored; an error status throws from http() and so fails the test.
        http("POST", base() + "/im/send", body.toJSONString());
    }

    private String base() {
        // Targets loopback on whatever port the server reports.
        return "http://127.0.0.1:" + server.port();
    }

    private static byte[] http(String method, String url, String body) throws Exception {
        // Sends one request and returns the whole body; HttpURLConnection throws from
        // getInputStream on an error status.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Output is enabled and the JSON content type is set only when there is a body; GET calls
        // pass null.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies in 4096-byte chunks until read signals end of stream.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
