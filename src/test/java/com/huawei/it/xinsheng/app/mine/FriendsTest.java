/*
 * Drives the friend list, user search, follow, invite, activity feed and notification screens
 * against the local Server, checking both what the screens show and what the server's tables hold
 * afterward. Most tests begin at the feed opened for the current nick by openFeed, then reach the
 * friend list and the add-user popup through its buttons. list waits until the first visible
 * ListView under a root holds at least n data rows. row, click and rowTexts shift by the header
 * count, so index 0 is the first data row. follows turns the follows table into "from>to" strings,
 * so a follow is checked with contains.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.app.mine.activity.ChatActivity;
import com.huawei.it.xinsheng.app.mine.activity.FriendDetailActivity;
import com.huawei.it.xinsheng.app.mine.activity.FriendInviteActivity;
import com.huawei.it.xinsheng.app.mine.activity.FriendListActivity;
import com.huawei.it.xinsheng.app.mine.activity.NewsNotityActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.host.HostTabActivity;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Server;

/** Friends and the activity feed (D1-D6) through their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private Server server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("alice");
        // A bare activity built through its full setup, used only to launch the feed.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Server.stop();
    }

    @Test
    public void contactsInIndexOrderOpenAFriend() throws Exception {
        Activity friends = friendList();
        ListView lv = list(friends.findViewById(R.id.fl_friendlist_friendlist_contain), 3);
        // rowTexts flattens each row's texts, here a name and then its index letter, so three rows
        // give six strings in A, B, C order.
        assertEquals(Arrays.asList("阿明", "A", "Bob", "B", "Carol", "C"), rowTexts(lv));

        click(lv, 1);
        FriendDetailActivity detail = (FriendDetailActivity) TestSupport.follow(friends);
        assertTrue(TestSupport.texts(detail.getWindow().getDecorView()).contains("Bob"));
        // Bob's detail screen must hide its follow button.
        assertEquals(View.GONE, detail.findViewById(R.id.bt_news_follow).getVisibility());

        // The admin list (the default mode) opens a chat instead.
        FriendListActivity admins = TestSupport.launch(FriendListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class));
        // Without the optype extra the list shows the admin rows, where row 1 is Carol.
        ListView alv = list(admins.findViewById(R.id.fl_friendlist_friendlist_contain), 3);
        assertEquals(Arrays.asList("心声服务号", "服务号", "Carol", "C", "Moderator", "M"), rowTexts(alv));
        click(alv, 1);
        Intent chat = shadowOf(admins).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens for Carol's mask, 2004.
        assertEquals("2004", chat.getStringExtra("targetMaskId"));
    }

    /** The friend list still opens a friend's detail after a select list was opened on top and closed. */
    @Test
    public void friendListKeepsItsModeUnderASelectList() throws Exception {
        ActivityController<FriendListActivity> first = Robolectric.buildActivity(FriendListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class).putExtra("optype", 1)).setup();
        ListView lv = list(first.get().findViewById(R.id.fl_friendlist_friendlist_contain), 3);
        // The list is paused before the select list opens and resumed after it closes, following
        // the activity lifecycle.
        first.pause();
        FriendListActivity.activityToHereSelectFriend(first.get());
        TestSupport.follow(first.get()); // the select list (optype 3) opens on top; then it closes
        first.resume();
        click(lv, 1);
        // The click must start a detail screen without finishing the list.
        assertFalse(first.get().isFinishing());
        assertEquals(FriendDetailActivity.class.getName(),
                shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void localSearchMatchesPinyinInitials() throws Exception {
        Activity friends = friendList();
        list(friends.findViewById(R.id.fl_friendlist_friendlist_contain), 3);
        friends.findViewById(R.id.button_news_friend_friendlist_serach).performClick();
        View popup = popupView();
        // "am" must leave only the 阿明 row and its index letter.
        type(popup, "am");
        assertEquals(Arrays.asList("阿明", "A"), rowTexts(list(popup, 1)));
        type(popup, "ca");
        assertEquals(Arrays.asList("Carol", "C"), rowTexts(list(popup, 1)));
    }

    @Test
    public void searchUsersAndFollowThenUnfollow() throws Exception {
        Activity addUser = addUser();
        View popup = popupView();
        type(popup, "dav");
        ((EditText) find(popup, EditText.class)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lv = list(popup, 1);
        assertEquals("Dave", TestSupport.texts(row(lv, 0)).get(0));

        // The row's button follows and then unfollows.
        row(lv, 0).findViewById(R.id.bt_news_list_view_item_follow).performClick();
        // Alice's mask 2001 now follows Dave's mask 2006.
        TestSupport.waitUntil(() -> follows().contains("2001>2006"));
        // Lets the follow finish on screen before the same button is clicked to unfollow.
        TestSupport.settle(300);
        row(lv, 0).findViewById(R.id.bt_news_list_view_item_follow).performClick();
        TestSupport.waitUntil(() -> !follows().contains("2001>2006"));
        TestSupport.settle(300);

        // The detail screen follows too; its result updates the search row.
        click(lv, 0);
        FriendDetailActivity detail = (FriendDetailActivity) TestSupport.follow(addUser);
        detail.findViewById(R.id.bt_news_follow).performClick();
        TestSupport.waitUntil(() -> detail.findViewById(R.id.bt_news_follow).getVisibility() == View.GONE);
        assertTrue(follows().contains("2001>2006"));
        detail.onBackPressed();
        // The result's info extra must be exactly this string for the followed mask.
        assertEquals("2006_____2", shadowOf(detail).getResultIntent().getStringExtra("info"));

        // Once followed, the top bar's menu unfollows.
        detail.findViewById(R.id.topbar_iv_right).performClick();
        // The dialog's delete entry removes the follow, and the follow button must come back.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_news_delfriend).performClick();
        TestSupport.waitUntil(() -> !follows().contains("2001>2006"));
        TestSupport.waitUntil(() -> detail.findViewById(R.id.bt_news_follow).getVisibility() == View.VISIBLE);
    }

    @Test
    public void followingOneselfIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class);
        com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean.ContactData me =
                new com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean.ContactData();
        me.maskId = "2002";
        me.maskName = "Night Owl";
        me.status = "1";
        FriendDetailActivity detail = TestSupport.launch(FriendDetailActivity.class, intent.putExtra("contactData", me));
        detail.findViewById(R.id.bt_news_follow).performClick();
        // A fixed wait, since a refused follow changes nothing to wait on.
        TestSupport.settle(500);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_news_follow).getVisibility());
        assertFalse(follows().contains("2001>2002"));
    }

    @Test
    public void inviteAndSearchFollowedUsers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendInviteActivity.class)
                .putExtra("TID", "3001").putExtra("allow_invite", "1").putExtra("type", "forum");
        FriendInviteActivity invite = TestSupport.launch(FriendInviteActivity.class, intent);
        ListView lv = list(invite.findViewById(R.id.full_container), 3);
        View bob = row(lv, 1);
        assertTrue(TestSupport.texts(bob).contains("Bob"));
        // The invite must add one server row carrying Bob's mask, 2003.
        bob.findViewById(R.id.tv_add_friend).performClick();
        TestSupport.waitUntil(() -> server.table("invites").size() == 1);
        assertEquals("2003", server.table("invites").getJSONObject(0).getString("maskId"));

        invite.findViewById(R.id.friend_search_bar).performClick();
        Activity search = TestSupport.follow(invite);
        ((EditText) search.findViewById(R.id.edit_friend_search)).setText("bo");
        ListView slv = list(search.findViewById(R.id.friend_list_container), 1);
        // Bob was invited, so his row cannot invite again.
        assertFalse(row(slv, 0).findViewById(R.id.tv_add_friend).isEnabled());
    }

    @Test
    public void feedListsAndTakesAComment() throws Exception {
        Activity feed = openFeed();
        ListView lv = list(feed.getWindow().getDecorView(), 1);
        List<String> texts = TestSupport.texts(row(lv, 0));
        assertTrue(texts.toString(), texts.contains("Weekend hiking") && texts.contains("Bob"));

        row(lv, 0).findViewById(R.id.act_home_replay).performClick();
        View popup = popupView();
        ((EditText) find(popup, EditText.class)).setText("Great idea");
        find(popup, Button.class).performClick();
        // The reply popup's text must reach feed 9501's comments on the server and then the feed's
        // first row.
        TestSupport.waitUntil(() -> comments("9501").contains("Great idea"));
        // list runs inside the poll, so each check uses whichever ListView sits under the window
        // at that moment.
        TestSupport.waitUntil(() -> TestSupport.texts(row(list(feed.getWindow().getDecorView(), 1), 0))
                .toString().contains("Great idea"));
        JSONArray replies = server.table("replies");
        // The last reply stored belongs to topic 3002.
        assertEquals("3002", replies.getJSONObject(replies.size() - 1).getString("tid"));
    }

    @Test
    public void notificationsShownOnceAndOpened() throws Exception {
        Activity feed = openFeed();
        View bar = feed.findViewById(R.id.comment_notify);
        TestSupport.waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        // The bar's first text is the count, kept to compare after the next poll.
        String count = TestSupport.texts(bar).get(0);
        // A later poll brings only new notices, so the count stays.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TestSupport.settle(300);
        assertEquals(count, TestSupport.texts(bar).get(0));

        bar.findViewById(R.id.tv1).performClick();
        NewsNotityActivity news = (NewsNotityActivity) TestSupport.follow(feed);
        ListView lv = list(news.getWindow().getDecorView(), 1);
        assertTrue(TestSupport.texts(row(lv, 0)).contains("Bob"));
        // Opening the notices hides the bar.
        assertEquals(View.GONE, bar.getVisibility());

        // The tab's "Mine news" opens the news module's screen of the current nick.
        Activity tab = TestSupport.launch(HostTabActivity.class, null);
        TestSupport.waitUntil(() -> TestSupport.texts(tab.getWindow().getDecorView()).contains("Alice"));
        TestSupport.clickText(tab.getWindow().getDecorView(), tab.getString(R.string.mine_news));
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(XsIntent.News.OPEN, open.getAction());
        // The news intent carries the current nick's mask, 2001.
        assertEquals("2001", open.getStringExtra("maskId"));
    }

    @Test
    public void feedBackReturnsOk() throws Exception {
        Activity feed = openFeed();
        feed.onBackPressed();
        // Leaving the feed with back sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(feed).getResultCode());
    }

    // ---------------------------------------------------------------- helpers

    private Activity openFeed() throws Exception {
        // The feed opens for the current nick's mask.
        ActivitySkipUtils.SpacedynamicSkip(host, NickInfo.getMaskId());
        return TestSupport.follow(host);
    }

    private Activity friendList() throws Exception {
        Activity feed = openFeed();
        feed.findViewById(R.id.activityRightBtn).performClick();
        return TestSupport.follow(feed);
    }

    private Activity addUser() throws Exception {
        Activity friends = friendList();
        // The friend list's second right button leads to a screen whose ll_news_addfriend entry
        // opens the search popup.
        friends.findViewById(R.id.activity_right_two_btn).performClick();
        Activity addUser = TestSupport.follow(friends);
        addUser.findViewById(R.id.ll_news_addfriend).performClick();
        return addUser;
    }

    private List<String> follows() {
        List<String> out = new ArrayList<>();
        JSONArray fs = server.table("follows");
        for (int i = 0; i < fs.size(); i++) {
            // Each row becomes from>to, so from 2001 to 2006 gives "2001>2006".
            out.add(fs.getJSONObject(i).getString("from") + ">" + fs.getJSONObject(i).getString("to"));
        }
        return out;
    }

    private List<String> comments(String feedId) {
        // Looks up the feed with this id and returns its comment contents in stored order.
        JSONObject f = Server.find(server.table("feeds"), "id", feedId);
        List<String> out = new ArrayList<>();
        JSONArray cs = f.getJSONArray("comments");
        for (int i = 0; i < cs.size(); i++) {
            out.add(cs.getJSONObject(i).getString("content"));
        }
        return out;
    }

    private static View popupView() {
        // The latest popup the application showed; the test fails here when none was shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup.getContentView();
    }

    private static void type(View popup, String text) {
        ((EditText) find(popup, EditText.class)).setText(text);
    }

    /** The first list under root, once it holds at least n rows. */
    private static ListView list(View root, int n) throws Exception {
        final ListView[] lv = new ListView[1];
        TestSupport.waitUntil(() -> {
            // The lookup runs inside the poll, so a list created later is still found.
            lv[0] = (ListView) find(root, ListView.class);
            // Counts data rows only and accepts at least n: three rows with one header and no
            // footer pass at an adapter count of 4.
            return lv[0] != null && lv[0].getAdapter() != null
                    && lv[0].getAdapter().getCount() - lv[0].getHeaderViewsCount() - lv[0].getFooterViewsCount() >= n;
        });
        return lv[0];
    }

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static void click(ListView lv, int i) {
        int p = i + lv.getHeaderViewsCount();
        // Clicks a fresh row view, passing the adapter position and its item id, both after the
        // header shift.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
    }

    private static List<String> rowTexts(ListView lv) {
        List<String> out = new ArrayList<>();
        int n = lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
        for (int i = 0; i < n; i++) {
            out.addAll(TestSupport.texts(row(lv, i)));
        }
        return out;
    }

    private static View find(View root, Class<?> type) {
        // Only a visible view of the type matches; a hidden match is skipped, and if it is a group
        // its children are still searched, since parent visibility is never checked.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            // Depth-first in child order, returning the first match found.
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
