/*
 * Drives the signed-in user's collection, reply and topic screens under Robolectric against a
 * local Server whose tables the tests read and edit directly. Each test opens a screen with an
 * ActivitySkipUtils call on a bare host activity, takes the resulting screen from
 * TestSupport.follow, and reaches each tab's list by pager position through pages and page. list
 * waits until a tab's adapter holds an exact row count. rowText joins a row's texts with "|". pull
 * sends raw touch events to reload a list or load its next page. setUp starts the server and signs
 * in alice before every test, and tearDown stops it.
 */
package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Server;

/** My collections, my replies and my topics. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Returned by TestSupport.startServer; tests edit its tables to seed rows and read them to
     * confirm deletes.
     */
    private Server server;
    /**
     * A bare activity built through its full setup, used only as the context ActivitySkipUtils
     * launches from.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every screen opened later asks the server as alice; the empty-list test signs in again
        // as another user.
        TestSupport.signIn("alice");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // stop is static, so it ends whichever server startServer began.
        Server.stop();
    }

    /** The list of the fragment at the given pager position, once its rows have come. */
    private static ListView list(FragmentActivity activity, int position, int rows) throws Exception {
        // The pull-to-refresh widget wraps the real ListView, and getRefreshableView is the one
        // that holds the adapter.
        final ListView lv = ((PullToRefreshListView) page(activity, position).findViewById(R.id.pull_refresh_lv))
                .getRefreshableView();
        // Adapter counts include header and footer rows, so the wanted total adds them: asking for
        // 1 row with one header and one footer waits for a count of 3.
        final int want = rows + lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        // The wait uses equality, not at-least, so a list that grows past the wanted count never
        // satisfies it; callers must give the exact row count.
        TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == want);
        return lv;
    }

    private static String rowText(ListView lv, int row) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child; row 0 is
        // the first row after the headers.
        View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
        return String.join("|", TestSupport.texts(v));
    }

    /** Pulls the list down (or up, from its end) as a finger would. */
    private static void pull(PullToRefreshListView ptr, boolean up) throws Exception {
        if (up) {
            // Moves to the last row first, so the upward drag begins at the list's end.
            ptr.getRefreshableView().setSelection(ptr.getRefreshableView().getCount() - 1);
        }
        TestSupport.settle(200);
        // The gesture starts at x 10 and half the view's height; dir sets the drag's direction, so
        // with height 800 a pull down moves from 400 to 450 and then to 1000.
        float y = ptr.getHeight() / 2f;
        float dir = up ? -1 : 1;
        // All four events use the same t as both down time and event time.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dir * 50, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dir * 600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dir * 600, 0));
    }

    /** The screen's own fragments (the image loader adds one of its own). */
    private static List<Fragment> pages(FragmentActivity activity) {
        List<Fragment> pages = new ArrayList<>();
        // page indexes this list, so it relies on the manager returning the tab fragments in pager
        // order.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppBaseFragment) {
                pages.add(f);
            }
        }
        return pages;
    }

    private static View page(FragmentActivity activity, int position) {
        // getView is the fragment's root view, which exists only once the fragment has created its
        // view.
        return pages(activity).get(position).getView();
    }

    @Test
    public void collectionsListEachTabOpenARowAndDeleteOnTheServer() throws Exception {
        ActivitySkipUtils.collectsActivitySkip(host);
        FragmentActivity act = (FragmentActivity) TestSupport.follow(host);
        // Pager position 1 is the paper tab, expected to hold exactly one row.
        ListView paper = list(act, 1, 1);
        assertTrue(rowText(paper, 0).contains("Quarterly review"));
        // Adapter position 1 is the first data row after one header; the item id passed is 0.
        paper.performItemClick(paper.getChildAt(1), 1, 0);
        assertTrue(shadowOf(act).getNextStartedActivity().getStringExtra("url").endsWith("/h5/paper/6001"));
        assertTrue(rowText(list(act, 2, 1), 0).contains("Best lens for portraits"));
        ListView lv = list(act, 0, 1);
        assertTrue(rowText(lv, 0).contains("Weekend hiking"));

        // The forum row opens card details, so the action is compared with the intent
        // ActivitySkipUtils builds, and the card id arrives as the card_tid extra.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(ActivitySkipUtils.getCardDetailIntent(act).getAction(), open.getAction());
        assertEquals("3002", open.getStringExtra("card_tid"));

        // Once rightTv is clicked, the item click picks the row that the delete button then
        // removes.
        act.findViewById(R.id.rightTv).performClick();
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        page(act, 0).findViewById(R.id.delete).performClick();
        // Waits until the server's collections table no longer holds id 5001.
        TestSupport.waitUntil(() -> Server.find(server.table("collections"), "collectionId", "5001") == null);
        TestSupport.waitUntil(() -> page(act, 0).findViewById(R.id.ll_normal_container).getVisibility() == View.VISIBLE);
        // Only the header and footer rows are left in the adapter.
        assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getAdapter().getCount());
        // 5002 stays on the server, so the delete sent only the picked row's id.
        assertTrue(Server.find(server.table("collections"), "collectionId", "5002") != null);
    }

    @Test
    public void videoCollectionModeListsAndDeletes() throws Exception {
        ActivitySkipUtils.collectsActivitySkip(host, "video");
        FragmentActivity act = (FragmentActivity) TestSupport.follow(host);
        // In video mode the screen holds a single AppBaseFragment.
        assertEquals(1, pages(act).size());
        ListView lv = list(act, 0, 1);
        assertTrue(rowText(lv, 0).contains("Team trip"));

        act.findViewById(R.id.rightTv).performClick();
        // selected_all picks every row, so the delete must empty the whole videoCollections table.
        page(act, 0).findViewById(R.id.selected_all).performClick();
        page(act, 0).findViewById(R.id.delete).performClick();
        TestSupport.waitUntil(() -> server.table("videoCollections").isEmpty());
        TestSupport.waitUntil(() -> page(act, 0).findViewById(R.id.mine_collection_noDataimg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void repliesListEachTab() throws Exception {
        ActivitySkipUtils.SpaceMyReplySkip(host);
        FragmentActivity act = (FragmentActivity) TestSupport.follow(host);
        ListView forum = list(act, 0, 2);
        assertTrue(rowText(forum, 0).contains("How do you set up a build?"));
        assertTrue(rowText(forum, 1).contains("Weekend hiking"));
        // This tab's list is found by type under its page, and the wait accepts two or more
        // entries rather than an exact count.
        ListView paper = TestSupport.find(page(act, 1), ListView.class);
        TestSupport.waitUntil(() -> paper.getAdapter() != null && paper.getAdapter().getCount() >= 2);
        assertTrue(rowText(paper, 0).contains("Quarterly review"));
        assertTrue(rowText(paper, 1).contains("Great summary."));
        assertTrue(rowText(list(act, 2, 1), 0).contains("Morning run schedule"));
    }

    @Test
    public void topicsListBothTabs() throws Exception {
        ActivitySkipUtils.SpaceMyPostSkip(host);
        FragmentActivity act = (FragmentActivity) TestSupport.follow(host);
        String forum = rowText(list(act, 0, 1), 0);
        assertTrue(forum.contains("How do you set up a build?"));
        // the server's view and reply counts, and its time as a date
        assertTrue(forum, forum.contains("|42|2|") && forum.matches(".*\\|\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertTrue(rowText(list(act, 1, 1), 0).contains("Morning run schedule"));
    }

    @Test
    public void emptyListShowsTheEmptyViewAndAPullDownReloadsIntoTheList() throws Exception {
        // Switches the session to dave, whose topic list starts empty.
        TestSupport.signIn("dave");
        ActivitySkipUtils.SpaceMyPostSkip(host);
        FragmentActivity act = (FragmentActivity) TestSupport.follow(host);
        ListView lv = list(act, 0, 0);
        TestSupport.waitUntil(() -> page(act, 0).findViewById(R.id.no).getVisibility() == View.VISIBLE);

        // The clone keeps every field the row reads, and the changed fields give it its own tid
        // and the owner ids that put it in dave's list, as the later assertion requires.
        JSONObject topic = server.table("topics").getJSONObject(0).clone();
        topic.put("tid", "3999");
        topic.put("uid", "1004");
        topic.put("maskId", "2006");
        topic.put("title", "Fresh topic");
        server.table("topics").add(topic);
        // false pulls down from the top, which reloads the list.
        pull((PullToRefreshListView) page(act, 0).findViewById(R.id.pull_refresh_lv), false);
        // lv is the same ListView as before, so once this wait sees one row, rowText reads the new
        // topic from it.
        list(act, 0, 1);
        assertTrue(rowText(lv, 0).contains("Fresh topic"));
        assertEquals(View.GONE, page(act, 0).findViewById(R.id.no).getVisibility());
    }

    @Test
    public void aPullUpAsksForTheNextPageAndAppendsIt() throws Exception {
        // Adds 24 clones with ids 5100 to 5123 at index 0; with the tab's existing row that makes
        // the 25 the later wait expects.
        for (int i = 0; i < 24; i++) {
            JSONObject c = server.table("collections").getJSONObject(0).clone();
            c.put("collectionId", String.valueOf(5100 + i));
            server.table("collections").add(0, c);
        }
        ActivitySkipUtils.collectsActivitySkip(host);
        FragmentActivity act = (FragmentActivity) TestSupport.follow(host);
        list(act, 0, 20);
        PullToRefreshListView ptr = (PullToRefreshListView) page(act, 0).findViewById(R.id.pull_refresh_lv);
        // While more pages remain, the list takes pulls from both ends.
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
        pull(ptr, true);
        // The pull from the end appends the remaining rows: 20 + 5 = 25.
        list(act, 0, 25);
        // After the last page, the list only takes pulls from the start.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheRowAndSaysSo() throws Exception {
        ActivitySkipUtils.collectsActivitySkip(host);
        FragmentActivity act = (FragmentActivity) TestSupport.follow(host);
        ListView lv = list(act, 0, 1);
        // The screen still shows 5001 while the server no longer has it, so the delete fails on
        // the server side.
        server.table("collections").remove(Server.find(server.table("collections"), "collectionId", "5001"));

        act.findViewById(R.id.rightTv).performClick();
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        page(act, 0).findViewById(R.id.delete).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast must show the string resource with this id.
        assertEquals(act.getString(2047148357), ShadowToast.getTextOfLatestToast());
        // The row stays, so the count is one row plus the headers and footers.
        assertEquals(1 + lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getAdapter().getCount());
    }
}
