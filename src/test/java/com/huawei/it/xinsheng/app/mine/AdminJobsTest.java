package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.host.HostTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Server;

/** Jobs I1-I6: the admin tools, medals and my circles. */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        Server.stop();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static boolean shows(Activity activity, String text) {
        return TestSupport.texts(screen(activity)).contains(text);
    }

    /** Signs carol in, opens the Me tab and its admin row: the administrator screen. */
    private Activity administrator(ActivityController<HostTabActivity> tab) throws Exception {
        TestSupport.signIn("carol");
        final Activity me = tab.setup().get();
        TestSupport.waitUntil(() -> shows(me, "Topics to review"));
        TestSupport.clickText(screen(me), me.getString(R.string.module_setting_suggest_fucadmin));
        return TestSupport.follow(me);
    }

    @Test
    public void adminSwitchShowsOrHidesTheAdminBlockOnTheMeTab() throws Exception {
        ActivityController<HostTabActivity> tab = Robolectric.buildActivity(HostTabActivity.class);
        Activity admin = administrator(tab);
        final Activity me = tab.get();
        assertTrue(shows(me, "Replies to review"));

        admin.findViewById(R.id.admin_slide).performClick();
        tab.pause().resume();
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
        ((EditText) manage.findViewById(R.id.member_search_edit_input_box)).setText("dav");
        TestSupport.waitUntil(() -> shows(manage, "Dave"));
        ((View) TestSupport.viewWithText(screen(manage), "Dave").getParent()).findViewById(R.id.record).performClick();
        final Activity record = TestSupport.follow(manage);
        for (int i = 0; i < 8; i++) { TestSupport.settle(300); System.out.println("DBG " + TestSupport.texts(screen(record))); }
        TestSupport.waitUntil(() -> shows(record, "spam"));

        record.findViewById(R.id.rightTv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View form = dialog.getWindow().getDecorView();
        ((EditText) TestSupport.viewWithText(form, "")).setText("flooding");
        TestSupport.clickText(form, "7d");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> record.getString(R.string.forbided).equals(
                ((android.widget.TextView) record.findViewById(R.id.rightTv)).getText().toString()));
        JSONArray bans = server.table("bans");
        JSONObject ban = bans.getJSONObject(bans.size() - 1);
        assertEquals("1004", ban.getString("uid"));
        assertEquals("7", ban.getString("estopDay"));
        assertEquals("flooding", ban.getString("desc"));
    }
}
