package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.app.mine.activity.CircleNickList;
import com.huawei.it.xinsheng.app.mine.activity.MyNickNameVirsualActivity;
import com.huawei.it.xinsheng.app.mine.activity.NickListActivity2;
import com.huawei.it.xinsheng.app.mine.holder.XsMineHeadHolder;
import com.huawei.it.xinsheng.app.mine.setting.AddNickNameActivity;
import com.huawei.it.xinsheng.app.mine.setting.MyNickName;
import com.huawei.it.xinsheng.app.mine.setting.NickListActivity;
import com.huawei.it.xinsheng.app.mine.setting.NickMsgActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Nicknames (B1-B3) through their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NickTest {
    /**
     * The running server from setUp, used to read and change user, mask and circle records during
     * a test.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("alice");
    }

    @After
    public void tearDown() {
        // Stops the server after each test so that the next setUp starts it anew.
        Server.stop();
    }

    /**
     * The header holder is built on a bare activity and refreshed. Tapping its mask face opens the
     * nick list with two nicks, and clicking row 1, "Night Owl", switches to mask 2002. The list
     * then finishes, the server and the local Nick row record 2002 as current, and the header
     * shows the new name after onResume.
     */
    @Test
    public void switchFromHeaderAvatar() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XsMineHeadHolder head = new XsMineHeadHolder(host);
        head.performRefresh();
        head.getRootView().findViewById(R.id.rv_xsmine_maskface).performClick();
        NickListActivity list = (NickListActivity) TestSupport.follow(host);
        ListView lv = loaded(list, 2);
        assertTrue(shows(row(lv, 1), "Night Owl"));

        click(lv, 1);
        TestSupport.waitUntil(list::isFinishing);
        assertEquals("2002", server.userByName("alice").getString("currentMask"));
        // Reads the stored Nick for mask 2002 through a raw where clause on the MaskId column;
        // status "1" marks the current nick.
        assertEquals("1", DBService.get().queryRaw(Nick.class, " where " + NickDao.Properties.MaskId.columnName
                + " = ?", "2002").get(0).getStatus());
        head.onResume();
        assertTrue(shows(head.getRootView(), "Night Owl"));
    }

    @Test
    public void pickerReturnsChosenNick() throws Exception {
        // With returnValue set, the list hands the chosen nick back instead of switching to it, so
        // the server still has mask 2001 as current.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), NickListActivity.class).putExtra("returnValue", true);
        NickListActivity list = TestSupport.launch(NickListActivity.class, pick);
        click(loaded(list, 2), 1);

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Nick chosen = (Nick) shadowOf(list).getResultIntent().getSerializableExtra("TNickListResult");
        assertEquals("2002", chosen.getMaskId());
        assertEquals("2001", server.userByName("alice").getString("currentMask"));
    }

    @Test
    public void addNickChecksEmptyName() throws Exception {
        NickListActivity list = TestSupport.launch(NickListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NickListActivity.class));
        AddNickNameActivity add = openAdd(list, loaded(list, 2));
        add.findViewById(R.id.rightTv2).performClick();
        assertEquals(add.getString(R.string.addnickname_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(2, server.userByName("alice").getJSONArray("masks").size());

        ((EditText) add.findViewById(R.id.input)).setText("Lark");
        // with a face from the gallery, which goes to the added nick alone
        add.findViewById(R.id.modify_face).performClick();
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), add.getString(R.string.xsmine_gallery));
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(TestSupport.picture(add, "lark.png"))));
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);
        // Submitting "Lark" with the cropped face finishes the add screen, and its result is
        // relayed to the list by hand.
        add.findViewById(R.id.rightTv2).performClick();
        TestSupport.waitUntil(add::isFinishing);
        // Only the result code and data matter here; the request intent is built afresh to stand
        // for the add screen.
        shadowOf(list).receiveResult(new Intent(list, AddNickNameActivity.class), shadowOf(add).getResultCode(),
                shadowOf(add).getResultIntent());
        // The new nick appears as a third row at position 2. Only its face is uploaded, while mask
        // 2001 keeps its original face path.
        ListView lv = loaded(list, 3);
        assertTrue(shows(row(lv, 2), "Lark"));
        JSONArray masks = server.userByName("alice").getJSONArray("masks");
        TestSupport.waitUntil(() -> Server.find(masks, "maskName", "Lark").getString("faceUrl").contains("/files/up"));
        assertEquals("/files/face_2001.png", Server.find(masks, "maskId", "2001").getString("faceUrl"));
    }

    @Test
    public void addRefusedWhenNameBadTakenOrFull() throws Exception {
        NickListActivity list = TestSupport.launch(NickListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NickListActivity.class));
        ListView lv = loaded(list, 2);
        AddNickNameActivity add = openAdd(list, lv);
        EditText input = add.findViewById(R.id.input);
        input.setText("a b");
        add.findViewById(R.id.rightTv2).performClick();
        assertEquals(add.getString(R.string.addnickname_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        input.setText("Bob");
        add.findViewById(R.id.rightTv2).performClick();
        TestSupport.waitUntil(() -> "This nickname is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        // nickNum 3 allows three nicks beside the first one
        for (String name : new String[]{"Wren", "Kite"}) {
            JSONObject m = new JSONObject();
            m.put("maskId", server.newId());
            m.put("maskName", name);
            server.userByName("alice").getJSONArray("masks").add(m);
        }
        // Relaunched so the list loads the four masks now on the server.
        list = TestSupport.launch(NickListActivity.class, new Intent(RuntimeEnvironment.getApplication(), NickListActivity.class));
        lv = loaded(list, 4);
        footer(lv).findViewById(R.id.add_nick).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.news_setting_maximum, 3), shadowOf(full).getMessage());
    }

    @Test
    public void circleNickListJoinsWithNick() throws Exception {
        CircleNickList circle = TestSupport.launch(CircleNickList.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleNickList.class).putExtra("circleId", "501"));
        ListView lv = loaded(circle, 2);
        row(lv, 1).findViewById(R.id.tv_button).performClick();
        JSONObject runners = Server.find(server.table("circles"), "gid", "501");
        TestSupport.waitUntil(() -> runners.getJSONArray("maskMembers").contains("2002"));

        // a nick already in the circle is not sent again
        TestSupport.waitUntil(() -> "2002".equals(((Nick) lv.getAdapter().getItem(1)).getMaskId())
                && "501".equals(((Nick) lv.getAdapter().getItem(1)).getJoinGroupId()));
        // The member list is copied so that a later change to the live server array can be
        // detected.
        JSONArray before = (JSONArray) runners.getJSONArray("maskMembers").clone();
        row(lv, 1).findViewById(R.id.tv_button).performClick();
        // Nothing is expected to change, so the test settles for a fixed time instead of waiting
        // for a condition.
        TestSupport.settle(300);
        assertEquals(before, runners.getJSONArray("maskMembers"));
    }

    @Test
    public void otherVersionsListTheNicks() throws Exception {
        Class<?>[] screens = {NickListActivity2.class, MyNickName.class, MyNickNameVirsualActivity.class};
        for (Class<?> type : screens) {
            Activity a = TestSupport.launch(type.asSubclass(Activity.class), new Intent(RuntimeEnvironment.getApplication(), type));
            ListView lv = loaded(a, 2);
            assertTrue(type.getSimpleName(), shows(row(lv, 1), "Night Owl"));
        }
        // NickMsgActivity lists only nicks with unread messages: Alice's topic has a comment
        Activity msgs = TestSupport.launch(NickMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(), NickMsgActivity.class));
        ListView lv = loaded(msgs, 1);
        assertEquals("2001", ((Nick) lv.getAdapter().getItem(0)).getMaskId());
    }

    /** When the server lists no nicks or fails, the nick screens hide their progress; the current nick stays stored. */
    @Test
    public void emptyOrFailedNickListHidesProgressAndKeepsStoredNick() throws Exception {
        // The first launch loads and stores both nicks. The relaunch then gets an empty list from
        // the server, and it must hide its progress view while the stored current nick (status
        // "1") remains.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyNickNameVirsualActivity.class);
        loaded(TestSupport.launch(MyNickNameVirsualActivity.class, open), 2);
        server.route("mobile/space/maskList", r -> new JSONArray());
        Activity again = TestSupport.launch(MyNickNameVirsualActivity.class, open);
        TestSupport.settle(500);
        assertEquals(View.GONE, again.findViewById(R.id.progress_wrapper).getVisibility());
        assertFalse(DBService.get().queryRaw(Nick.class, " where " + NickDao.Properties.Status.columnName + " = ? ",
                new String[]{"1"}).isEmpty());
        // the nick list screen hides it too, on an empty list and on a failed request
        Intent list = new Intent(RuntimeEnvironment.getApplication(), NickListActivity.class);
        again = TestSupport.launch(NickListActivity.class, list);
        TestSupport.settle(500);
        assertEquals(View.GONE, again.findViewById(R.id.progress_wrapper).getVisibility());
        // Every later maskList request fails with "Busy", covering the failed-request case for the
        // nick list screen.
        server.route("mobile/space/maskList", r -> {
            throw new Server.Fail("Busy");
        });
        again = TestSupport.launch(NickListActivity.class, list);
        TestSupport.settle(500);
        assertEquals(View.GONE, again.findViewById(R.id.progress_wrapper).getVisibility());
    }

    /**
     * Waits until the screen's first list has an adapter whose count, less its footers, equals
     * nicks, and returns that list.
     */
    private static ListView loaded(Activity activity, int nicks) throws Exception {
        ListView lv = firstList(activity.getWindow().getDecorView());
        TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == nicks);
        return lv;
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null when the
     * tree has none.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Texts are joined with "|", so a phrase matches only within a single view: "Night" and "Owl"
     * in two views give "Night|Owl", which does not contain "Night Owl".
     */
    private static boolean shows(View view, String text) {
        return String.join("|", TestSupport.texts(view)).contains(text);
    }

    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * The last adapter position is the footer row that holds the add-nick button.
     */
    private static View footer(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, lv);
    }

    private static void click(ListView lv, int position) {
        // Passes a freshly built row and the adapter's item id, so the item-click listener
        // receives the same arguments as a real tap.
        lv.performItemClick(row(lv, position), position, lv.getAdapter().getItemId(position));
    }

    /**
     * Taps the footer's add button and follows the started intent to the add screen.
     */
    private static AddNickNameActivity openAdd(NickListActivity list, ListView lv) throws Exception {
        footer(lv).findViewById(R.id.add_nick).performClick();
        return (AddNickNameActivity) TestSupport.follow(list);
    }
}
