/*
 * Drives the service-account screens end to end against a local Server started for each test, with
 * a user signed in. The screens covered are the followed list, the add/search screen, the account
 * detail, the message screen and the history. Tests act through clicks, typed text and popups,
 * then poll with TestSupport.waitUntil for the asynchronous replies. They check the row texts
 * gathered by rows() or the server's services table, reached through service() and subscribers().
 * Tests that change server data (menus, history, subscribers) do it before opening a screen, so
 * the screen's first load already sees it.
 */
package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.app.mine.activity.AddServiceActivity;
import com.huawei.it.xinsheng.app.mine.activity.ServiceListActivity;
import com.huawei.it.xinsheng.lib.publics.news.im.IMManager;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.switchbutton.SlipButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Server;
import z.td.component.constant.Broadcast;

/** Service accounts. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Created anew in setUp. The helpers read and change its services table in place, and the
     * running screens see those changes.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("alice");
    }

    @After
    public void tearDown() {
        // Stops the IMManager singleton so it does not carry state into the next test.
        IMManager.getInstence().stop();
    }

    /** The list shows only the followed account; the local search finds it among them. */
    @Test
    public void followedListAndLocalSearch() throws Exception {
        // By default the signed-in user follows exactly one account on the server.
        Activity list = openList();
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).contains("Company News"));
        // The search here filters the rows already loaded. A short settle is enough, and the
        // lowercase "comp" still matches the capitalised title.
        list.findViewById(R.id.ll_news_service_serach).performClick();
        PopupWindow popu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(popu.getContentView(), EditText.class).setText("comp");
        TestSupport.settle(100);
        assertEquals(1, rows(popu.getContentView()).size());
        assertTrue(rows(popu.getContentView()).get(0).contains("Company News"));
    }

    /** The search popup finds an account on the server; its follow button follows it there. */
    @Test
    public void searchAndFollow() throws Exception {
        // The add screen lists every account on the server, two here, whether followed or not.
        final Activity add = TestSupport.launch(AddServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddServiceActivity.class));
        TestSupport.waitUntil(() -> rows(add).size() == 2);
        add.findViewById(R.id.ll_news_service_serach).performClick();
        final PopupWindow popu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText input = find(popu.getContentView(), EditText.class);
        input.setText("hr");
        // The IME search action sends the query to the server. Typing alone, as in the followed
        // list, does not.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> rows(popu.getContentView()).size() == 1
                && rows(popu.getContentView()).get(0).contains("HR Helper"));
        ListView lv = find(popu.getContentView(), ListView.class);
        // The adapter counts header views, so the first result sits at position
        // getHeaderViewsCount().
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
                .findViewById(R.id.bt_news_list_view_item_follow).performClick();
        // Following is a server request, so the test waits on the server's subscriber list for
        // user 1001 rather than on the UI.
        TestSupport.waitUntil(() -> subscribers("svc_hr").contains("1001"));
        popu.dismiss();
        TestSupport.settle(100);
        // Reopening the list after the popup closes shows the newly followed account next to the
        // old one.
        assertEquals(2, openListRows().size());
    }

    /** The notify switch is kept per account; unfollow leaves the server and the list. */
    @Test
    public void detailSwitchAndUnfollow() throws Exception {
        Activity list = openList();
        Activity detail = openDetail(list);
        SlipButton notify = detail.findViewById(R.id.sbt_msgnotify);
        // Notifications start switched on for a followed account.
        assertTrue(notify.getChangeState());
        detail.findViewById(R.id.ll_news_msgnotify).performClick();
        // A fresh detail screen for the same row reads the switch as off, so the click stored the
        // state rather than only toggling the view.
        assertFalse(((SlipButton) openDetail(list).findViewById(R.id.sbt_msgnotify)).getChangeState());

        detail.findViewById(R.id.bt_news_unfollow).performClick();
        // The unfollow button is hidden only after the server has answered.
        TestSupport.waitUntil(() -> detail.findViewById(R.id.bt_news_unfollow).getVisibility() == View.GONE);
        assertFalse(subscribers("svc_news").contains("1001"));
        detail.onBackPressed();
        // Robolectric does not deliver activity results by itself. Passing the detail's result to
        // the list makes it reload, which leaves no rows.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, rows(list).size());
    }

    /** Stored messages show, the menu loads, a menu click, a submenu click and an input get the replies. */
    @Test
    public void menuClickAndInputGetReplies() throws Exception {
        final Activity msg = openMessages();
        final LinearLayout menu = msg.findViewById(R.id.ll_menu_contain);
        // The default menu has two entries, and the second one opens a submenu.
        TestSupport.waitUntil(() -> menu.getChildCount() == 2);
        assertEquals("More", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(0).performClick();
        // Each menu click adds only the reply as a row, not the click itself.
        TestSupport.waitUntil(() -> rows(msg).size() == 1);
        // the first message replaces the empty state
        assertTrue(find(msg.getWindow().getDecorView(), ListView.class).isShown());
        // an entry with children opens them; a child is sent and answered
        menu.getChildAt(1).performClick();
        PopupWindow sub = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A null view is enough to pick the first submenu child at position 0.
        find(sub.getContentView(), ListView.class).performItemClick(null, 0, 0);
        TestSupport.waitUntil(() -> rows(msg).size() == 2);
        assertTrue(rows(msg).get(1).contains("Company News brings you daily updates."));
        sendText(msg, "hello");
        // Sending "hello" adds two rows, the sent text and its reply. That brings the total to
        // four: menu reply, submenu reply, sent text, answer.
        TestSupport.waitUntil(() -> rows(msg).size() == 4);
        assertTrue(rows(msg).get(0).contains("Today's headline: the new office opens."));
        assertTrue(rows(msg).get(3).contains("Thanks for your message: hello"));

        // A second message screen loads the stored messages in the same order, with the sent text
        // at index 2.
        final Activity again = openMessages();
        TestSupport.waitUntil(() -> rows(again).size() == 4);
        assertTrue(rows(again).get(2).contains("hello"));
    }

    /** History pages come from the server, newest first, the next page on pull-up; night mode reloads them. */
    @Test
    public void historyPages() throws Exception {
        // These 23 messages are appended to whatever history the server already holds. The final
        // count of 25 means two older entries, the oldest being the welcome text.
        JSONArray history = service("svc_news").getJSONArray("history");
        for (int i = 1; i <= 23; i++) {
            JSONObject m = new JSONObject();
            m.put("MsgType", "text");
            m.put("Content", "news " + i);
            history.add(m);
        }
        Activity detail = openDetail(openList());
        detail.findViewById(R.id.ll_news_watchhistory).performClick();
        final Activity hist = TestSupport.follow(detail);
        // The first page holds 20 rows, newest first, so "news 23" comes at the top.
        TestSupport.waitUntil(() -> rows(hist).size() == 20);
        assertTrue(rows(hist).get(0).contains("news 23"));
        PullToRefreshBase<?> pull = find(hist.getWindow().getDecorView(), PullToRefreshBase.class);
        // The mode must be PULL_FROM_END before setRefreshing, so the refresh loads the next,
        // older page instead of reloading the first.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing();
        TestSupport.waitUntil(() -> rows(hist).size() == 25);
        assertTrue(rows(hist).get(24).contains("Welcome to Company News."));
        // the night layout, its background dark, comes in place of the day one
        switchMode("1");
        // The reload after the mode switch starts again from the first page of 20.
        TestSupport.waitUntil(() -> rows(hist).size() == 20);
        assertNotNull(((AppBaseActivity) hist).getContentView().getBackground());
    }

    /** A day/night switch takes its layout, reloads the messages once and keeps one receiver: one row per reply. */
    @Test
    public void dayNightSwitchKeepsOneCopy() throws Exception {
        final Activity msg = openMessages();
        sendText(msg, "one");
        // One sent message plus its reply makes two rows.
        TestSupport.waitUntil(() -> rows(msg).size() == 2);
        switchMode("1");
        assertNotNull(((AppBaseActivity) msg).getContentView().getBackground());
        switchMode("0");
        // Switching to night and back reloads the messages without adding copies.
        assertEquals(2, rows(msg).size());
        sendText(msg, "two");
        // A fixed wait is used instead of waitUntil because waitUntil would stop at four rows. A
        // second registered receiver could only show up as extra rows arriving after that.
        TestSupport.settle(1000);
        assertEquals(4, rows(msg).size());
    }

    /**
     * A menu answer that is not JSON shows as a toast and one of a type the list cannot show as
     * "unknown"; both are "unknown" when the screen opens again.
     */
    @Test
    public void menuAnswersTheListCannotShowKeepTheScreen() throws Exception {
        JSONArray items = service("svc_news").getJSONArray("menu");
        // The m3 answer is plain text, not JSON. The m4 answer is JSON with a message type the
        // list has no layout for.
        items.add(JSON.parseObject("{'id':'m3','name':'Text','answer':'plain text answer'}"));
        items.add(JSON.parseObject("{'id':'m4','name':'Map','answer':'{\"MsgType\":\"location\"}'}"));
        final Activity msg = openMessages();
        final LinearLayout menu = msg.findViewById(R.id.ll_menu_contain);
        TestSupport.waitUntil(() -> menu.getChildCount() == 4);
        menu.getChildAt(2).performClick();
        // String.valueOf covers the null returned before any toast has been shown. endsWith allows
        // text placed before the answer.
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("plain text answer"));
        menu.getChildAt(3).performClick();
        // The plain-text answer added no row. The location answer shows as one "unknown" row, and
        // the screen stays open.
        TestSupport.waitUntil(() -> rows(msg).size() == 1);
        assertFalse(msg.isFinishing());

        final Activity again = openMessages();
        // On reopening, both answers come back from storage as rows.
        TestSupport.waitUntil(() -> rows(again).size() == 2);
        assertFalse(again.isFinishing());
    }

    /** An account without a menu opens the input; a history item its type cannot show is "unknown". */
    @Test
    public void noMenuAndUnshownHistoryItem() throws Exception {
        // Subscribing directly on the server puts the second account in the list as row 1, without
        // going through the add screen.
        subscribers("svc_hr").add("1001");
        JSONObject bad = new JSONObject();
        // The entry carries only a MsgType that history cannot show, and no content.
        bad.put("MsgType", "news");
        service("svc_hr").getJSONArray("history").add(bad);
        Activity list = openList();
        Activity detail = openDetail(list, 1);
        detail.findViewById(R.id.bt_news_follow).performClick();
        final Activity msg = TestSupport.follow(detail);
        final View menu = msg.findViewById(R.id.ll_menu_contain);
        // Once its menu is loaded and found empty, the menu bar is hidden and the input area is
        // shown.
        TestSupport.waitUntil(() -> menu.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, msg.findViewById(R.id.attachkeyboardview).getVisibility());

        detail.findViewById(R.id.ll_news_watchhistory).performClick();
        final Activity hist = TestSupport.follow(detail);
        // History shows the unshowable entry as a row plus the account's own welcome text at index
        // 1, and the screen stays open.
        TestSupport.waitUntil(() -> rows(hist).size() == 2);
        assertFalse(hist.isFinishing());
        assertTrue(rows(hist).get(1).contains("Ask HR anything."));
    }

    // ---------------------------------------------------------------- helpers

    private Activity openList() throws Exception {
        // Returns only when at least one row has loaded, so a test calling it needs at least one
        // followed account.
        final Activity list = TestSupport.launch(ServiceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity.class));
        TestSupport.waitUntil(() -> rows(list).size() > 0);
        return list;
    }

    /**
     * Opens a fresh list screen, so the rows reflect the server's current subscriptions.
     */
    private List<String> openListRows() throws Exception {
        return rows(openList());
    }

    /**
     * Opens the first account row.
     */
    private Activity openDetail(Activity list) throws Exception {
        return openDetail(list, 0);
    }

    private Activity openDetail(Activity list, int row) throws Exception {
        ListView lv = find(list.getWindow().getDecorView(), ListView.class);
        // The position includes the header views and the id is the plain row index, matching what
        // the list's click listener receives.
        lv.performItemClick(null, lv.getHeaderViewsCount() + row, row);
        // TestSupport.follow hands back the activity the click started.
        return TestSupport.follow(list);
    }

    private Activity openMessages() throws Exception {
        Activity detail = openDetail(openList());
        // For an account already followed, this button leads to the message screen.
        detail.findViewById(R.id.bt_news_follow).performClick();
        return TestSupport.follow(detail);
    }

    /** Day/night switch as the settings screen makes it. */
    private static void switchMode(String mode) throws Exception {
        // The stored mode is set before the broadcast, so receivers that read ModeInfo see the new
        // value. The settle lets them redraw.
        ModeInfo.setDisMode(Integer.valueOf(mode));
        Broadcast.DAY_NIGHT.send("dis_mode", mode);
        TestSupport.settle(300);
    }

    private static void sendText(Activity msg, String text) {
        // find returns the first visible EditText, so the screen must show only its message input.
        View send = msg.findViewById(R.id.btn_news_send);
        EditText input = find(msg.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        send.performClick();
    }

    private JSONObject service(String nodeId) {
        // Returns the table's row object itself; tests change it in place to change what the
        // server serves.
        return Server.find(server.table("services"), "nodeId", nodeId);
    }

    private List<Object> subscribers(String nodeId) {
        // The list holds user ids as strings, such as "1001".
        return service(nodeId).getJSONArray("subscribers");
    }

    /** The texts of each row of the first list under the activity or view. */
    private static List<String> rows(Object where) {
        // Accepts either an activity, searched from its decor view, or a popup's content view.
        View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
        ListView lv = find(root, ListView.class);
        List<String> out = new ArrayList<String>();
        // An empty result while nothing is loaded lets waitUntil predicates poll safely from the
        // start.
        if (lv == null || lv.getAdapter() == null) {
            return out;
        }
        int headers = lv.getHeaderViewsCount();
        // Header and footer views are skipped. Each row is inflated fresh with a null convertView,
        // and its texts are joined with " | ", so contains() matches any text in the row.
        for (int i = headers; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(String.join(" | ", TestSupport.texts(lv.getAdapter().getView(i, null, lv))));
        }
        return out;
    }

    private static <T> T find(View v, Class<T> type) {
        // Search is depth-first and returns the first visible match. A hidden group is not
        // returned itself, but its children are still searched.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
