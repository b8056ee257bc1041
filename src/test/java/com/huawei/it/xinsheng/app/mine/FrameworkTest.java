/*
 * Exercises the z.td protocol engine, holder and show-view classes. The protocol tests run against
 * an HttpServer the test starts on a free local port and stops after each test. Its handler
 * records each request's query string and answers /err with a code 0 reply and any other path with
 * a code 1 reply carrying counts. Each protocol test builds a request through ProtocolEngine,
 * sends it with loadData, waits for the callback to fill an array, then checks the parsed value or
 * the recorded queries. The upload test uses the server TestSupport starts instead, and the holder
 * test makes no request.
 */
package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.news.bean.NewMsgBean;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import z.td.component.holder.base.BaseHolder;
import z.td.component.holder.base.ZShowView;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;

/** The z.td framework: the protocol engine over HTTP on 127.0.0.1, the holder and show-view contracts. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    private HttpServer http;
    /**
     * Query strings in arrival order, null for a request without one; the paging test reads them
     * by index.
     */
    private final List<String> queries = new ArrayList<String>();
    private String base;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The handler runs on the server's threads, so additions to the list are synchronized
            // on it.
            synchronized (queries) {
                queries.add(exchange.getRequestURI().getQuery());
            }
            // Only the exact path /err gets the refusal; any other path, with any query, gets the
            // success body.
            String body = path.equals("/err") ? "{\"code\":0,\"desc\":\"refused\"}"
                    : "{\"code\":1,\"desc\":\"\",\"commentCount\":3,\"systemCount\":1,\"count\":4}";
            byte[] bytes = body.getBytes("UTF-8");
            // The length sent is the UTF-8 byte count, which matches the bytes written next.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    @Test
    public void replyIsParsedIntoTheGivenBean() throws Exception {
        final NewMsgBean[] got = new NewMsgBean[1];
        // The listener names NewMsgBean.class, so the code 1 body is parsed into that bean's
        // fields.
        ProtocolEngine.get().<NewMsgBean>getNetProtocol(context).setReqUrl(base + "/ok")
                .setListener(new ZBaseCallImpl<NewMsgBean>(NewMsgBean.class) {
                    @Override
                    public void onResponseClass(NewMsgBean response) {
                        got[0] = response;
                    }
                }).loadData();
        TestSupport.waitUntil(() -> got[0] != null);
        assertEquals(3, got[0].commentCount);
        assertEquals(4, got[0].count);
    }

    @Test
    public void errorCodeReachesOnErrorResponse() throws Exception {
        final String[] error = new String[1];
        // The /err body has code 0, which must reach onErrorResponse with its code and desc; a
        // call to onResponseClass would leave "success" and fail the assertion.
        ProtocolEngine.get().<JSONObject>getNetProtocol(context).setReqUrl(base + "/err")
                .setListener(new ZBaseCallImpl<JSONObject>(JSONObject.class) {
                    @Override
                    public void onResponseClass(JSONObject response) {
                        error[0] = "success";
                    }

                    @Override
                    public void onErrorResponse(int code, String msg) {
                        error[0] = code + ":" + msg;
                    }
                }).loadData();
        TestSupport.waitUntil(() -> error[0] != null);
        assertEquals("0:refused", error[0]);
    }

    @Test
    public void pagingAsksForTheNextPage() throws Exception {
        final int[] replies = new int[1];
        IProtPageAble<String> page = ProtocolEngine.get().getUnionPageNetProtocol(context);
        page.setReqUrl(base + "/list?type=follow").setListener(new ZBaseCallImpl<String>(String.class) {
            @Override
            public void onResponseClass(String response) {
                replies[0]++;
            }
        });
        page.loadData();
        TestSupport.waitUntil(() -> replies[0] == 1);
        // Each load waits for its reply before the next begins, so the two queries are recorded in
        // order.
        page.nextPage();
        page.loadData();
        TestSupport.waitUntil(() -> replies[0] == 2);
        // The URL's own query is kept and p and limit are appended: the first load asks for p=0
        // and the one after nextPage for p=1, 20 rows each.
        assertEquals("type=follow&p=0&limit=20", queries.get(0));
        assertEquals("type=follow&p=1&limit=20", queries.get(1));
    }

    @Test
    public void multipartUploadArrivesWhole() throws Exception {
        // Unlike the other tests here, the upload needs the server TestSupport starts and a
        // signed-in user.
        TestSupport.startServer();
        TestSupport.signIn("alice");
        // 70000 bytes where byte i is the low 8 bits of i*31: for i = 9, 279 becomes 23.
        byte[] content = new byte[70000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        File file = new File(context.getCacheDir(), "face.jpg");
        OutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        final JSONObject[] reply = new JSONObject[1];
        MineRequest.upLoadFile(context, "forum_face", file.getPath(), new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(JSONObject response) {
                reply[0] = response;
            }
        });
        TestSupport.waitUntil(() -> reply[0] != null);
        // The reply names a URL from which the uploaded file is read back.
        InputStream in = new URL(reply[0].getString("url")).openStream();
        byte[] back = new byte[content.length];
        int n = 0;
        // read may return fewer bytes than asked, so the loop fills the rest of the buffer until
        // it is full or read returns 0 or less.
        for (int r; n < back.length && (r = in.read(back, n, back.length - n)) > 0; ) {
            n += r;
        }
        // End of stream right after 70000 bytes shows nothing extra arrived.
        assertEquals(-1, in.read());
        in.close();
        assertArrayEquals(content, back);
    }

    @Test
    public void holderRefreshesOnSetDataAndShowViewSwitchesStates() {
        BaseHolder<String> holder = new BaseHolder<String>(context) {
            @Override
            protected View initView() {
                return new TextView(mContext);
            }

            @Override
            protected void refreshView() {
                ((TextView) getRootView()).setText(getData());
            }
        };
        // Each setData is followed at once by the new text, so setData drives refreshView.
        holder.setData("first");
        assertEquals("first", ((TextView) holder.getRootView()).getText().toString());
        holder.setData("second");
        assertEquals("second", ((TextView) holder.getRootView()).getText().toString());

        final int[] retries = new int[1];
        View content = new View(context);
        ZShowView show = new ZShowView(context, content) {
            @Override
            public void onErrorRetry() {
                retries[0]++;
            }
        };
        // The error state hides the content view and shows exactly one text, which the test then
        // clicks.
        show.setStateError("failed");
        assertEquals(ZShowView.STATE_ERROR, show.getState());
        assertTrue(content.getVisibility() != View.VISIBLE);
        List<String> shown = TestSupport.texts(show.getRootViewZshow());
        assertEquals(1, shown.size());
        // Clicking that text must call onErrorRetry exactly once.
        TestSupport.viewWithText(show.getRootViewZshow(), shown.get(0)).performClick();
        assertEquals(1, retries[0]);
        // Success makes the content view visible again.
        show.setStateSuccess();
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
