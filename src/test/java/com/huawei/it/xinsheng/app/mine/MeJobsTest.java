package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.it.xinsheng.host.HostTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs A1-A4: the "Me" tab from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void meTabShowsTheSessionBadgeAndCirclesAndOpensItsRows() throws Exception {
        TestSupport.signIn("alice");
        final Activity tab = TestSupport.launch(HostTabActivity.class, null);
        TestSupport.waitUntil(() -> TestSupport.texts(screen(tab)).containsAll(java.util.Arrays.asList("Runners", "Alice")));
        List<String> texts = TestSupport.texts(screen(tab));
        assertTrue(texts.toString(), texts.contains("Alice"));
        assertTrue(texts.contains(tab.getString(R.string.str_mine_userpoints, "120", "35")));
        assertEquals("2", ((android.widget.TextView) screen(tab).findViewById(R.id.tv_msg_count)).getText().toString());

        TestSupport.clickText(screen(tab), tab.getString(R.string.mine_album));
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals("com.huawei.it.xinsheng.app.mine.activity.FriendSpacePhotosActivity", next.getComponent().getClassName());
    }

    @Test
    public void visitorSeesTheLoginEntryAndNoMemberRows() throws Exception {
        final Activity tab = TestSupport.launch(HostTabActivity.class, null);
        TestSupport.settle(500);
        List<String> texts = TestSupport.texts(screen(tab));
        assertTrue(texts.contains(tab.getString(R.string.xsmine_visitor_login)));
        assertFalse(texts.contains(tab.getString(R.string.mine_album)));
        assertFalse(texts.contains(tab.getString(R.string.mine_collection)));
    }
}
