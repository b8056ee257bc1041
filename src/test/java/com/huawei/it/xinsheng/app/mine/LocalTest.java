/*
 * Drives the local screens reached from the "Me" menu under Robolectric: browsing history, the
 * forum, paper and circle draft tabs, and the download manager. setUp must run first, because it
 * starts the server, signs in and builds the bare host activity that every test launches from.
 * Each test seeds a local store directly (HistoryType, DraftAdapter, XsDBManager or
 * TAttachAdapter), opens the screen from host, and follows the started intent to the real
 * activity. It then checks both the rendered rows and the store. The helpers locate each tab's
 * list through the screen's AppBaseFragment pages and read row texts past the header, so
 * assertions compare plain title lists in display order.
 */
package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.activity.DownLoadManagerActivity;
import com.huawei.it.xinsheng.app.mine.draft.MineDraftActivity;
import com.huawei.it.xinsheng.lib.publics.mine.bean.DraftResult;
import com.huawei.it.xinsheng.lib.publics.paper.bean.PaperDraftResult;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TAttachResult;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.SettingInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.history.HistoryType;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.DraftAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.TAttachAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.database.XsDBManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.web.DraftBean;
import com.huawei.it.xinsheng.lib.publics.video.download.DownloadService;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** History, drafts and downloads, reached from the "Me" menu's intents. */
@RunWith(RobolectricTestRunner.class)
public class LocalTest {

    /**
     * Plain activity used only as a launch point; screens are started from it and the opened
     * activity is obtained through TestSupport.follow.
     */
    private Activity host;

    /**
     * Runs before every test, so each one starts with the server up, the account signed in and a
     * fresh host whose started-activity queue is empty.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("alice");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Topics are added 3001, 3002, 3003 and listed newest first. After the header, position 1 is
     * Topic 3003, position 2 is Topic 3002 and position 3 is Topic 3001. In selection mode the
     * clicks check 3003, check and then uncheck 3002, and check 3001, so delete leaves only Topic
     * 3002.
     */
    @Test
    public void historyListsOpensAndDeletesTheChosenRows() throws Exception {
        for (String tid : new String[]{"3001", "3002", "3003"}) {
            HistoryType.FORUM.add(new JSONObject().put("tid", tid).put("title", "Topic " + tid).put("boardName", "Tech"));
        }
        ActivitySkipUtils.startHistoryActivity(host);
        AppBaseActivity history = (AppBaseActivity) TestSupport.follow(host);
        ListView list = listOf(history, 0);
        // getCount includes the one header row that texts skips, so a count of 4 means all three
        // topics have loaded.
        TestSupport.waitUntil(() -> list.getCount() == 4);
        assertEquals(titles("Topic 3003", "Topic 3002", "Topic 3001"), texts(list, R.id.tvw_title));

        // Outside selection mode a row click opens the topic card, and the intent carries the
        // row's tid.
        list.performItemClick(null, 1, 0);
        Intent card = shadowOf(history).getNextStartedActivity();
        assertEquals("3003", card.getStringExtra("card_tid"));

        // The title bar's right text switches the list into selection mode, where item clicks
        // toggle a row's check instead of opening it.
        history.getRightTv().performClick();
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        // A second click on the same row unchecks it, which is why Topic 3002 survives the delete.
        list.performItemClick(null, 2, 0);
        list.performItemClick(null, 3, 0);
        history.findViewById(R.id.delete).performClick();
        // The store is read for the current mask as well as the screen, so the delete must reach
        // both and not just the adapter.
        assertEquals(titles("Topic 3002"), titlesOf(HistoryType.FORUM.getHistories(NickInfo.getMaskId())));
        assertEquals(titles("Topic 3002"), texts(list, R.id.tvw_title));
    }

    /** Rows unchecked by leaving selection mode stay in the history when delete is tapped with nothing checked. */
    @Test
    public void historyDeleteSkipsRowsUncheckedByLeavingSelection() throws Exception {
        for (String tid : new String[]{"3001", "3002"}) {
            HistoryType.FORUM.add(new JSONObject().put("tid", tid).put("title", "Topic " + tid).put("boardName", "Tech"));
        }
        ActivitySkipUtils.startHistoryActivity(host);
        AppBaseActivity history = (AppBaseActivity) TestSupport.follow(host);
        ListView list = listOf(history, 0);
        // Two topics plus the header row.
        TestSupport.waitUntil(() -> list.getCount() == 3);
        history.getRightTv().performClick();
        list.performItemClick(null, 1, 0);
        // leaving selection mode unchecks the row; then selection mode is entered again
        history.getRightTv().performClick();
        history.getRightTv().performClick();
        // Selection mode was entered anew with nothing checked, so delete must not act on the row
        // checked before leaving.
        history.findViewById(R.id.delete).performClick();
        assertEquals(titles("Topic 3002", "Topic 3001"), titlesOf(HistoryType.FORUM.getHistories(NickInfo.getMaskId())));
        assertEquals(titles("Topic 3002", "Topic 3001"), texts(list, R.id.tvw_title));
    }

    /**
     * Page 1 of the history pager holds the circle history, and no circle history is seeded here.
     */
    @Test
    public void circleHistoryShowsTheEmptyViewWhenNothingIsStored() throws Exception {
        ActivitySkipUtils.startHistoryActivity(host);
        AppBaseActivity history = (AppBaseActivity) TestSupport.follow(host);
        pager(history).setCurrentItem(1);
        // Gives the pager time to create and lay out page 1 before its fragment view is read.
        TestSupport.settle(200);
        View page = fragment(history, 1).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.draft_nodata_img).getVisibility());
        // With no rows, the right text is hidden, so selection mode cannot be entered on an empty
        // page.
        assertEquals(View.GONE, history.getRightTv().getVisibility());
    }

    /**
     * Source "0" drafts go to the forum tab (pager index 0) and source "1" drafts to the circle
     * tab (index 2), both newest first. Forum position 1 is "Forum drop". Circle position 1 is
     * "Circle keep" and position 2 is "Circle drop", so each delete leaves exactly the kept draft,
     * whose id saveDraft returned.
     */
    @Test
    public void forumAndCircleDraftsListAndDeleteTheChosenRows() throws Exception {
        String forumKeep = saveDraft("0", "Forum keep", null);
        saveDraft("0", "Forum drop", null);
        saveDraft("1", "Circle drop", "501");
        String circleKeep = saveDraft("1", "Circle keep", "501");
        AppBaseActivity drafts = openDrafts();

        ListView forum = listOf(drafts, 0);
        assertEquals(titles("Forum drop", "Forum keep"), texts(forum, R.id.draft_title));
        drafts.getRightTv().performClick();
        forum.performItemClick(null, 1, 0);
        // The forum page's delete button has a different id (draft_delete) from the circle page's
        // (delete).
        fragment(drafts, 0).getView().findViewById(R.id.draft_delete).performClick();
        assertEquals(forumKeep, only(DraftAdapter.queryAllData(uid(), NickInfo.getMaskId(), "0")));

        // Selection mode is entered again after switching tabs, because the right text acts on the
        // visible page.
        pager(drafts).setCurrentItem(2);
        ListView circle = listOf(drafts, 2);
        drafts.getRightTv().performClick();
        circle.performItemClick(null, 2, 0);
        fragment(drafts, 2).getView().findViewById(R.id.delete).performClick();
        assertEquals(circleKeep, only(DraftAdapter.queryAllData(uid(), NickInfo.getMaskId(), "1")));
        assertEquals(titles("Circle keep"), texts(listOf(drafts, 2), R.id.draft_title));
    }

    /**
     * "Not mine" (gid 503) is newer and sits at position 1; "Open me" (gid 501) sits at position
     * 2. As the test name states, only the circle-501 draft may open the editor; the other yields
     * a toast and starts nothing.
     */
    @Test
    public void circleDraftOpensItsEditorOnlyWithPostRightInTheCircle() throws Exception {
        saveDraft("1", "Open me", "501");
        saveDraft("1", "Not mine", "503");
        AppBaseActivity drafts = openDrafts();
        pager(drafts).setCurrentItem(2);
        ListView circle = listOf(drafts, 2);
        assertEquals(titles("Not mine", "Open me"), texts(circle, R.id.draft_title));
        circle.performItemClick(null, 1, 0);
        // The posting-right check finishes asynchronously, so the test waits for its toast before
        // asserting that nothing was started.
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(null, shadowOf(drafts).getNextStartedActivity());
        circle.performItemClick(null, 2, 0);
        // The editor is also started only after the asynchronous check, hence the peek before
        // taking the intent.
        TestSupport.waitUntil(() -> shadowOf(drafts).peekNextStartedActivity() != null);
        Intent editor = shadowOf(drafts).getNextStartedActivity();
        assertTrue(editor.getBooleanExtra("from_draft_box", false));
    }

    /**
     * Paper drafts are listed by createDate descending: "300" Note two, "200" Note one, "100" Web
     * draft. A sortId 3 draft opens with a DraftBean carrying its id, and a sortId 6 draft opens
     * with an int draftId. An OK result from that screen drops the draft from the list, and the
     * later selection delete of position 1 removes Note two, leaving Web draft.
     */
    @Test
    public void paperDraftsOpenWithTheirOwnIdAndLeaveWhenDoneOrDeleted() throws Exception {
        // The same database manager saves every paper draft; the returned objects are compared by
        // getId after the save.
        XsDBManager db = XsDBManager.create(RuntimeEnvironment.getApplication());
        PaperDraftResult web = paperDraft(db, 3, "Web draft", "100");
        PaperDraftResult one = paperDraft(db, 6, "Note one", "200");
        paperDraft(db, 6, "Note two", "300");
        AppBaseActivity drafts = openDrafts();
        pager(drafts).setCurrentItem(1);
        ListView paper = listOf(drafts, 1);
        assertEquals(titles("Note two", "Note one", "Web draft"), texts(paper, R.id.draft_title));

        paper.performItemClick(null, 3, 0);
        Intent opened = shadowOf(drafts).getNextStartedActivity();
        assertEquals(web.getId(), ((DraftBean) opened.getSerializableExtra("draftBean")).draftId);

        paper.performItemClick(null, 2, 0);
        Intent comment = shadowOf(drafts).getNextStartedActivity();
        assertEquals(one.getId(), comment.getIntExtra("draftId", 0));
        // Feeding RESULT_OK back to the drafts screen stands for the comment screen finishing its
        // draft.
        shadowOf(drafts).receiveResult(comment, Activity.RESULT_OK, null);
        assertEquals(titles("Note two", "Web draft"), texts(listOf(drafts, 1), R.id.draft_title));

        drafts.getRightTv().performClick();
        listOf(drafts, 1).performItemClick(null, 1, 0);
        fragment(drafts, 1).getView().findViewById(R.id.edit_tv_delete).performClick();
        assertEquals(titles("Web draft"), texts(listOf(drafts, 1), R.id.draft_title));
    }

    /**
     * The queued download is paused, so the downloaded tab (page 0) starts empty and the
     * downloading tab (page 1) holds one row. Tapping that row requests DownloadService, which is
     * then run by hand. The test waits until the row moves to the loaded adapter and compares the
     * saved file byte for byte with what the server serves at the same URL.
     */
    @Test
    public void resumedDownloadCompletesAndMovesToTheDownloadedTab() throws Exception {
        queueDownload(DownloadService.STATE_PAUSE);
        host.startActivity(ActivitySkipUtils.getDownLoadManagerIntent(host));
        DownLoadManagerActivity manager = (DownLoadManagerActivity) TestSupport.follow(host);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.no_data_layout).getVisibility());
        manager.mViewPager.setCurrentItem(1);
        TestSupport.settle(100);
        ListView loading = loadingList(manager);
        assertEquals(1, loading.getCount());
        loading.performItemClick(null, 0, 0);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the service is built from the captured
        // intent and its start command run directly with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> manager.adapterLoaded.getCount() == 1);
        assertEquals(0, manager.adapterLoading.getCount());
        File file = new File(((TAttachResult) manager.adapterLoaded.getItem(0)).getPath());
        byte[] served = new java.net.URL(SettingInfo.getServerUrl() + "/files/video_6301.mp4").openStream().readAllBytes();
        assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(file.toPath())));
        // The row shows the stored name joined with its extension, here "Team trip" and "mp4".
        assertTrue(TestSupport.texts(manager.adapterLoaded.getView(0, null, null)).contains("Team trip.mp4"));
    }

    /**
     * Each step sends the broadcast the manager listens for and then rebuilds a row to read its
     * state. A downloaded size of 512 against the stored size of 1024 shows "50%". A pause flagged
     * as a network error shows the pause mark and the retry toast. A finish moves the row from the
     * loading adapter to the loaded one.
     */
    @Test
    public void receiverShowsProgressPauseAndFinishOnTheDownloadingTab() throws Exception {
        queueDownload(DownloadService.STATE_PAUSE);
        host.startActivity(ActivitySkipUtils.getDownLoadManagerIntent(host));
        DownLoadManagerActivity manager = (DownLoadManagerActivity) TestSupport.follow(host);
        manager.mViewPager.setCurrentItem(1);

        broadcast(Constant.FILE_DOWNLOAD, 512, false);
        // getView with a null convertView builds a fresh row from the adapter's current item, so
        // it reflects the last broadcast.
        View row = manager.adapterLoading.getView(0, null, null);
        assertEquals("50%", ((TextView) row.findViewById(R.id.download_progress_txtView)).getText().toString());

        broadcast(Constant.FILE_DOWNLOAD_PAUSE, 512, true);
        row = manager.adapterLoading.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_item_pause).getVisibility());
        assertEquals(manager.getString(R.string.net_error_try_again), ShadowToast.getTextOfLatestToast());

        TAttachResult done = (TAttachResult) manager.adapterLoading.getItem(0);
        // The stored record is marked finished before the finish broadcast, so the store and the
        // broadcast agree when the row changes tabs.
        done.setState(Constant.FILE_DOWNLOAD_FINISH);
        TAttachAdapter.updateTAttachByInfoID(done);
        broadcast(Constant.FILE_DOWNLOAD_FINISH, 1024, false);
        assertEquals(0, manager.adapterLoading.getCount());
        assertEquals(1, manager.adapterLoaded.getCount());
    }

    // ---- helpers ----

    private static void broadcast(int state, int downloadSize, boolean networkError) {
        // Every broadcast names info ID 6301 and the service's video type, matching the single
        // record queueDownload stores. Idling the main looper delivers it to the receiver before
        // this method returns.
        Intent intent = new Intent(Constant.DOWNLOAD_BROADCAST);
        intent.putExtra(Constant.DOWNLOAD_BROADCAST_TYPE, Constant.VIDEO_TYPE);
        intent.putExtra(Constant.DOWNLOAD_BROADCAST_INFO_ID, "6301");
        intent.putExtra(Constant.DOWNLOAD_BROADCAST_VIDEO_TYPE, DownloadService.VIDEO_TYPE);
        intent.putExtra(Constant.DOWNLOAD_BROADCAST_STATE, state);
        intent.putExtra(Constant.DOWNLOAD_BROADCAST_DOWNLOADSIZE, downloadSize);
        intent.putExtra(Constant.DOWNLOAD_BROADCAST_NETWORD_EXCEP, networkError);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }


    /**
     * Opens the drafts screen from host and allows 100 ms for its tabs to load their rows.
     */
    private AppBaseActivity openDrafts() throws Exception {
        ActivitySkipUtils.startMineDraftActivity(host);
        AppBaseActivity drafts = (AppBaseActivity) TestSupport.follow(host);
        TestSupport.settle(100);
        return drafts;
    }

    /**
     * Source "0" places a draft on the forum tab and "1" on the circle tab; gid is set only for
     * circle drafts. The creation time is the current millisecond. The returned id is a string so
     * it can be compared with DraftResult.getId.
     */
    private static String saveDraft(String source, String title, String gid) {
        DraftResult d = new DraftResult();
        d.setUid(uid());
        d.setMaskId(NickInfo.getMaskId());
        d.setType("0");
        d.setTitle(title);
        d.setContent("text of " + title);
        d.setGid(gid);
        d.setSource(source);
        d.setcTime(String.valueOf(System.currentTimeMillis()));
        return String.valueOf(DraftAdapter.insertData(d));
    }

    /**
     * The createDate strings passed by the tests ("100", "200", "300") fix the listed order.
     * sortId selects how the draft opens, and the orders URL carries the sortId.
     */
    private static PaperDraftResult paperDraft(XsDBManager db, int sortId, String comment, String time) {
        PaperDraftResult d = new PaperDraftResult();
        d.setUid(UserInfo.getUserId());
        d.setSortId(sortId);
        d.setDraftFrom(1);
        d.setDraftTitle("Paper");
        d.setComment(comment);
        d.setCreateDate(time);
        d.setOrders("http://127.0.0.1/h5/paper/" + sortId);
        db.save(d);
        return d;
    }

    /**
     * The stored size "1024" is the total that the broadcast sizes are measured against. The URL
     * points at the test server's file, and the path lies in the app's files directory, where the
     * downloaded bytes are compared.
     */
    private static void queueDownload(int state) {
        TAttachResult a = new TAttachResult();
        a.setName("Team trip");
        a.setExtension("mp4");
        a.setSize("1024");
        a.setDownloadsize("0");
        a.setUrl(SettingInfo.getServerUrl() + "/files/video_6301.mp4");
        a.setPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "6301.mp4").getAbsolutePath());
        a.setPic("");
        a.setInfoID("6301");
        a.setVideoType(DownloadService.VIDEO_TYPE);
        a.setType(1);
        a.setState(state);
        TAttachAdapter.insertData(a);
    }

    /**
     * Draft rows are written and queried with this string form of the user id, so insert and query
     * use the same key.
     */
    private static String uid() {
        return String.valueOf(UserInfo.getUserId(-2));
    }

    /**
     * Picks the downloading list by adapter identity rather than by child index. Each pager child
     * is cast to ListView, and an AssertionError is thrown if none uses adapterLoading.
     */
    private static ListView loadingList(DownLoadManagerActivity manager) {
        for (int i = 0; i < manager.mViewPager.getChildCount(); i++) {
            ListView list = (ListView) manager.mViewPager.getChildAt(i);
            if (list.getAdapter() == manager.adapterLoading) {
                return list;
            }
        }
        throw new AssertionError("no downloading list");
    }

    private static ViewPager pager(Activity a) {
        return (ViewPager) a.findViewById(R.id.viewpager);
    }

    /** The screen's own fragment at the index (the image loader adds one of its own). */
    private static Fragment fragment(Activity a, int index) {
        // Only AppBaseFragment instances are kept, so index 0, 1 and 2 follow the screen's tab
        // order; an index past the end throws.
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof AppBaseFragment) {
                pages.add(f);
            }
        }
        return pages.get(index);
    }

    private static ListView listOf(Activity a, int index) throws Exception {
        // Waits first so that the fragment's view and its pull-to-refresh list exist; the inner
        // ListView is what receives item clicks.
        TestSupport.settle(100);
        PullToRefreshListView p = (PullToRefreshListView) fragment(a, index).getView().findViewById(R.id.pull_refresh_lv);
        return p.getRefreshableView();
    }

    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        // Starts after the header rows and builds every row through the adapter with no
        // convertView, so rows not laid out on screen are read too.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((android.widget.TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * A mutable list in argument order, so assertEquals compares it element by element with texts
     * or titlesOf.
     */
    private static List<String> titles(String... t) {
        List<String> out = new ArrayList<String>();
        for (String s : t) {
            out.add(s);
        }
        return out;
    }

    /**
     * Reduces stored history rows to their titles, in the order the store returns them.
     */
    private static List<String> titlesOf(List<com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult> rows) {
        List<String> out = new ArrayList<String>();
        for (com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult r : rows) {
            out.add(r.getTitle());
        }
        return out;
    }

    private static String only(List<DraftResult> rows) {
        // Fails unless exactly one draft remains, then returns its id for comparison with the id
        // saved earlier.
        assertEquals(1, rows.size());
        return rows.get(0).getId();
    }
}
