package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Server;

/** Jobs C1-C3: my collections, my replies and my topics. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    private Server server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("alice");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Server.stop();
    }

    /** The list of the fragment at the given pager position, once its rows have come. */
    private static ListView list(FragmentActivity activity, int position, int rows) throws Exception {
        final Fragment fragment = activity.getSupportFragmentManager().getFragments().get(position);
        final ListView lv = ((PullToRefreshListView) fragment.getView().findViewById(R.id.pull_refresh_lv))
                .getRefreshableView();
        final int want = rows + lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == want);
        return lv;
    }

    private static String rowText(ListView lv, int row) {
        View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
        return String.join("|", TestSupport.texts(v));
    }

    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView lv = firstList(((ViewGroup) view).getChildAt(i));
            if (lv != null) {
                return lv;
            }
        }
        return null;
    }

    private static View page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    @Test
    public void collectionsListEachTabOpenARowAndDeleteOnTheServer() throws Exception {
        ActivitySkipUtils.collectsActivitySkip(host);
        FragmentActivity act = (FragmentActivity) TestSupport.follow(host);
        assertTrue(rowText(list(act, 1, 1), 0).contains("Quarterly review"));
        assertTrue(rowText(list(act, 2, 1), 0).contains("Best lens for portraits"));
        ListView lv = list(act, 0, 1);
        assertTrue(rowText(lv, 0).contains("Weekend hiking"));

        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(ActivitySkipUtils.getCardDetailIntent(act).getAction(), open.getAction());
        assertEquals("3002", open.getStringExtra("card_tid"));

        act.findViewById(R.id.rightTv).performClick();
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        page(act, 0).findViewById(R.id.delete).performClick();
        TestSupport.waitUntil(() -> Server.find(server.table("collections"), "collectionId", "5001") == null);
        TestSupport.waitUntil(() -> page(act, 0).findViewById(R.id.ll_normal_container).getVisibility() == View.VISIBLE);
        assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getAdapter().getCount());
        assertTrue(Server.find(server.table("collections"), "collectionId", "5002") != null);
    }

    @Test
    public void videoCollectionModeListsAndDeletes() throws Exception {
        ActivitySkipUtils.collectsActivitySkip(host, "video");
        FragmentActivity act = (FragmentActivity) TestSupport.follow(host);
        assertEquals(1, act.getSupportFragmentManager().getFragments().size());
        ListView lv = list(act, 0, 1);
        assertTrue(rowText(lv, 0).contains("Team trip"));

        act.findViewById(R.id.rightTv).performClick();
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
        ListView paper = firstList(page(act, 1));
        TestSupport.waitUntil(() -> paper.getAdapter() != null && paper.getAdapter().getCount() >= 2);
        assertTrue(rowText(paper, 0).contains("Quarterly review"));
        assertTrue(rowText(paper, 1).contains("Great summary."));
        assertTrue(rowText(list(act, 2, 1), 0).contains("See you there."));
    }

    @Test
    public void topicsListBothTabs() throws Exception {
        ActivitySkipUtils.SpaceMyPostSkip(host);
        FragmentActivity act = (FragmentActivity) TestSupport.follow(host);
        assertTrue(rowText(list(act, 0, 1), 0).contains("How do you set up a build?"));
        assertTrue(rowText(list(act, 1, 1), 0).contains("Morning run schedule"));
    }
}
