/*
 * Drives the administrator screens, the medal center and the circle list through real activities
 * under Robolectric. The tests check both what the screens show and what the Server records. Each
 * test starts a fresh Server in setUp and stops it afterwards, signs a user in, and reaches
 * screens by clicking as a user would, using TestSupport.follow to get the activity that a click
 * started. Admin tests go through administrator, which opens the Me tab of HostTabActivity and its
 * admin row. The private helpers at the end click list rows, tap RecyclerView cells and drag rows
 * with synthetic touch events.
 */
package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.app.mine.activity.KeyWordMonitorActivity;
import com.huawei.it.xinsheng.app.mine.activity.MedalCenterActivity;
import com.huawei.it.xinsheng.host.HostTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** The admin tools, medals and my circles. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Lets each test read the Server's tables, such as bans, keywords and recommendations, to
     * check what was stored.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, passing or failing, so each test's Server is stopped before the
        // next setUp.
        Server.stop();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * True only when some text on screen equals the string exactly; a text that merely contains it
     * does not count.
     */
    private static boolean shows(Activity activity, String text) {
        return TestSupport.texts(screen(activity)).contains(text);
    }

    /** Clicks the list or grid row showing this view, as a finger on the row would. */
    private static void clickItem(View shown) {
        // Climbs parents to the row that sits directly inside an AdapterView; the view must be
        // inside one, or the climb ends in a cast error.
        View row = shown;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // performItemClick needs the row's position and id, which are read back from the list so
        // header rows are counted as a touch would count them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Signs carol in, opens the Me tab and its admin row: the administrator screen. */
    private Activity administrator(ActivityController<HostTabActivity> tab) throws Exception {
        // Signing in before setup makes the tab open with the administrator account; waiting for
        // an admin-only text ensures the Me tab has loaded before its admin row is clicked.
        TestSupport.signIn("carol");
        final Activity me = tab.setup().get();
        TestSupport.waitUntil(() -> shows(me, "Topics to review"));
        TestSupport.clickText(screen(me), me.getString(R.string.module_setting_suggest_fucadmin));
        return TestSupport.follow(me);
    }

    @Test
    public void adminSwitchShowsOrHidesTheAdminBlockOnTheMeTab() throws Exception {
        // The controller is kept so the host can be paused and resumed below; administrator has
        // already set it up.
        ActivityController<HostTabActivity> tab = Robolectric.buildActivity(HostTabActivity.class);
        Activity admin = administrator(tab);
        final Activity me = tab.get();
        assertTrue(shows(me, "Replies to review"));

        // Each click toggles the admin switch; the pause and resume make the Me tab refresh, so
        // the block's text is gone after the first click and back after the second.
        admin.findViewById(R.id.admin_slide).performClick();
        tab.pause().resume();
        // A fixed wait is used before checking that the block is gone.
        TestSupport.settle(300);
        assertFalse(shows(me, "Topics to review"));

        admin.findViewById(R.id.admin_slide).performClick();
        tab.pause().resume();
        TestSupport.waitUntil(() -> shows(me, "Topics to review"));
    }

    @Test
    public void banFromTheUserSearchIsStoredAndListedInTheHistoryWithItsDetail() throws Exception {
        Activity admin = administrator(Robolectric.buildActivity(HostTabActivity.class));
        admin.findViewById(R.id.ll_forbid_manage).performClick();
        final Activity manage = TestSupport.follow(admin);
        TestSupport.waitUntil(() -> shows(manage, "Dave"));
        ((EditText) manage.findViewById(R.id.member_search_edit_input_box)).setText("li");
        TestSupport.waitUntil(() -> shows(manage, "Bob") && !shows(manage, "Dave"));
        ((EditText) manage.findViewById(R.id.member_search_edit_input_box)).setText("dav");
        TestSupport.waitUntil(() -> shows(manage, "Dave"));
        ((View) TestSupport.viewWithText(screen(manage), "Dave").getParent()).findViewById(R.id.record).performClick();
        final Activity record = TestSupport.follow(manage);
        TestSupport.waitUntil(() -> shows(record, "spam"));

        // rightTv opens the ban dialog; its reason field is found as the view whose text is still
        // empty, and '7d' picks the duration.
        record.findViewById(R.id.rightTv).performClick();
        TestSupport.settle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View form = dialog.getWindow().getDecorView();
        ((EditText) TestSupport.viewWithText(form, "")).setText("flooding");
        TestSupport.clickText(form, "7d");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success shows as the button text switching to the banned string.
        TestSupport.waitUntil(() -> record.getString(R.string.forbided).equals(
                ((TextView) record.findViewById(R.id.rightTv)).getText().toString()));
        // The newest ban is the last entry of the Server's bans table; it must carry uid 1004, 7
        // days and the typed reason.
        JSONArray bans = server.table("bans");
        JSONObject ban = bans.getJSONObject(bans.size() - 1);
        assertEquals("1004", ban.getString("uid"));
        assertEquals("7", ban.getString("estopDay"));
        assertEquals("flooding", ban.getString("desc"));

        ((View) TestSupport.viewWithText(screen(manage), "Dave").getParent()).findViewById(R.id.record).performClick();
        final Activity history = TestSupport.follow(manage);
        // The history header must count two negative records for this member, and some row must
        // show the 7-day duration.
        TestSupport.waitUntil(() -> shows(history, history.getString(R.string.this_nickname_negative_record, 2)));
        assertTrue(shows(history, history.getString(R.string.forbid_days, "7")));
        // Clicking the history row that shows the reason opens its detail, which must show the
        // same reason.
        clickItem(TestSupport.viewWithText(screen(history), "flooding"));
        Activity detail = TestSupport.follow(history);
        TestSupport.settle(100);
        assertEquals("flooding", ((TextView) detail.findViewById(R.id.tv_forbid_detail)).getText().toString());
    }

    @Test
    public void ignoringTheSelectedKeywordsRemovesThemHereAndOnTheServer() throws Exception {
        Activity admin = administrator(Robolectric.buildActivity(HostTabActivity.class));
        admin.findViewById(R.id.ll_keyword).performClick();
        final Activity monitor = TestSupport.follow(admin);
        TestSupport.waitUntil(() -> shows(monitor, "Bob") && shows(monitor, "Dave"));
        ((View) TestSupport.viewWithText(screen(monitor), "Bob").getParent()).findViewById(R.id.cb_keyword_monitor).performClick();
        monitor.findViewById(R.id.tv_ignore_keyword).performClick();

        TestSupport.waitUntil(() -> !shows(monitor, "Bob"));
        assertTrue(shows(monitor, "Dave"));
        assertEquals("1", Server.find(server.table("keywords"), "id", "9901").getString("status"));
        assertEquals("0", Server.find(server.table("keywords"), "id", "9902").getString("status"));
    }

    @Test
    public void recommendationsListInOrderADragIsSavedAndCancelRemovesOne() throws Exception {
        Activity admin = administrator(Robolectric.buildActivity(HostTabActivity.class));
        admin.findViewById(R.id.ll_stor).performClick();
        final Activity sort = TestSupport.follow(admin);
        TestSupport.waitUntil(() -> shows(sort, "Best lens for portraits"));
        RecyclerView list = sort.findViewById(R.id.rcv_admin_sort);
        assertTrue(row(list, 0).contains("How do you set up a build?"));
        assertTrue(row(list, 1).contains("Weekend hiking"));

        drag(list, 2, 1);
        assertTrue(row(list, 1).contains("Best lens for portraits"));
        sort.findViewById(R.id.rightTv).performClick();
        TestSupport.waitUntil(() -> Server.find(server.table("recommendations"), "id", "9953").getIntValue("sort") == 2);
        assertEquals(3, Server.find(server.table("recommendations"), "id", "9952").getIntValue("sort"));

        ((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick(); // the row's swipe menu
        // Confirming the dialog deletes the recommendation: its row leaves the list and id 9953 is
        // no longer in the table.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> !shows(sort, "Best lens for portraits"));
        assertEquals(null, Server.find(server.table("recommendations"), "id", "9953"));
    }

    @Test
    public void medalGroupsShowAndAMedalOpensItsDetail() throws Exception {
        TestSupport.signIn("alice");
        final Activity center = TestSupport.launch(MedalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedalCenterActivity.class));
        TestSupport.waitUntil(() -> shows(center, "Content") && shows(center, "Writer"));
        assertTrue(shows(center, "Activity"));
        TextView helper = TestSupport.viewWithText(screen(center), "Helper");
        View cell = helper;
        // Climbs to the cell directly inside the RecyclerView, since RecyclerView has no
        // item-click call and the tap must land within the cell's bounds.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        tap((RecyclerView) cell.getParent(), cell);
        final Activity detail = TestSupport.follow(center);
        // The detail must show the medal's description and name, with its confer-time view
        // visible.
        TestSupport.waitUntil(() -> shows(detail, "Answered 10 questions."));
        assertTrue(shows(detail, "Helper"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_medal_confertime).getVisibility());
    }

    @Test
    public void myCirclesCardOpensTheListAndARowOpensTheCircle() throws Exception {
        TestSupport.signIn("alice");
        final Activity me = TestSupport.launch(HostTabActivity.class, null);
        TestSupport.waitUntil(() -> shows(me, "Runners"));
        ((View) screen(me).findViewById(R.id.subject_mark_title).getParent()).performClick();
        final Activity circles = TestSupport.follow(me);
        TestSupport.waitUntil(() -> shows(circles, "Photography") && shows(circles, "Runners"));
        assertFalse(shows(circles, "Book Club"));

        TestSupport.clickText(screen(circles), "Photography");
        // The row starts another activity, which is only inspected and not built; its extras must
        // mention 502.
        Intent home = shadowOf(circles).getNextStartedActivity();
        assertTrue(home.getExtras().toString(), home.getExtras().toString().contains("502"));
    }

    @Test
    public void adminToolsAreNotOfferedToOthersAndTheServerRefusesThem() throws Exception {
        TestSupport.signIn("alice");
        final Activity me = TestSupport.launch(HostTabActivity.class, null);
        TestSupport.waitUntil(() -> shows(me, "Runners"));
        assertFalse(shows(me, me.getString(R.string.module_setting_suggest_fucadmin)));
        assertFalse(shows(me, "Topics to review"));

        final Activity monitor = TestSupport.launch(KeyWordMonitorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KeyWordMonitorActivity.class));
        // Opening the keyword monitor directly must show the 'No permission' refusal, matched as
        // part of a text, and no keyword rows.
        TestSupport.waitUntil(() -> TestSupport.texts(screen(monitor)).toString().contains("No permission"));
        assertFalse(shows(monitor, "Bob"));
    }

    @Test
    public void banOfAnAdministratorOrWithoutReasonIsRefused() throws Exception {
        Activity admin = administrator(Robolectric.buildActivity(HostTabActivity.class));
        admin.findViewById(R.id.ll_forbid_manage).performClick();
        final Activity manage = TestSupport.follow(admin);
        TestSupport.waitUntil(() -> shows(manage, "Dave"));
        ((EditText) manage.findViewById(R.id.member_search_edit_input_box)).setText("carol");
        TestSupport.waitUntil(() -> shows(manage, "Moderator"));
        ((View) TestSupport.viewWithText(screen(manage), "Moderator").getParent()).findViewById(R.id.record).performClick();
        final Activity record = TestSupport.follow(manage);
        TestSupport.settle(300);

        record.findViewById(R.id.rightTv).performClick();
        TestSupport.settle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the reason still empty, the confirm button must leave the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) TestSupport.viewWithText(dialog.getWindow().getDecorView(), "")).setText("test");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once a reason is given the ban is still refused: the button keeps the unbanned text and
        // the bans table still holds only one entry.
        TestSupport.settle(800);
        assertEquals(record.getString(R.string.forbid), ((TextView) record.findViewById(R.id.rightTv)).getText().toString());
        assertEquals(1, server.table("bans").size());
    }

    @Test
    public void ignoreWithNothingSelectedAndADragAcrossGroupsChangeNothing() throws Exception {
        Activity admin = administrator(Robolectric.buildActivity(HostTabActivity.class));
        admin.findViewById(R.id.ll_keyword).performClick();
        final Activity monitor = TestSupport.follow(admin);
        TestSupport.waitUntil(() -> shows(monitor, "Bob"));
        // Ignore with no checkbox ticked must only raise a toast; after a pause the row is still
        // listed and keyword 9901 keeps status 0.
        monitor.findViewById(R.id.tv_ignore_keyword).performClick();
        assertEquals(monitor.getString(R.string.please_select_want_ignore), ShadowToast.getTextOfLatestToast());
        TestSupport.settle(300);
        assertTrue(shows(monitor, "Bob"));
        assertEquals("0", Server.find(server.table("keywords"), "id", "9901").getString("status"));

        admin.findViewById(R.id.ll_stor).performClick();
        final Activity sort = TestSupport.follow(admin);
        TestSupport.waitUntil(() -> shows(sort, "Best lens for portraits"));
        RecyclerView list = sort.findViewById(R.id.rcv_admin_sort);
        // Dragging position 0 onto 1 crosses groups: the order must stay as loaded and the save
        // button must not become visible.
        drag(list, 0, 1);
        assertTrue(row(list, 0).contains("How do you set up a build?"));
        assertTrue(row(list, 1).contains("Weekend hiking"));
        assertFalse(sort.findViewById(R.id.rightTv).getVisibility() == View.VISIBLE);
    }

    /** The texts the row at this position shows. */
    private static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible positions may be asked for.
        return TestSupport.texts(list.findViewHolderForAdapterPosition(position).itemView).toString();
    }

    private static void tap(RecyclerView list, View cell) throws Exception {
        // getLeft and getTop are relative to the list, the same frame as the list's own touch
        // events, so this is the cell's centre.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, a short press that counts as a
        // click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.settle(100);
    }

    /** Long-presses the row at from and drags it over the row at to, as a finger would. */
    private static void drag(RecyclerView list, int from, int to) throws Exception {
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 800 ms passes the platform's default 500 ms long-press timeout, which
        // starts the drag.
        TestSupport.settle(800);
        // Ending a quarter of the way into the target row puts the finger over it.
        float endY = target.getTop() + target.getHeight() / 4f;
        for (int i = 1; i <= 10; i++) {
            long t = SystemClock.uptimeMillis();
            // Ten even steps: for y = 100 and endY = 160 the moves go to 106, 112 and so on up to
            // 160, each followed by a 30 ms pause.
            list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 10, 0));
            TestSupport.settle(30);
        }
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, endY, 0));
        TestSupport.settle(500);
    }
}
