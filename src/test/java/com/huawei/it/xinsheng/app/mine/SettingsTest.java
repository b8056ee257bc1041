/*
 * Drives the settings screen and the screens it opens against a local Server with a user signed
 * in. setUp launches MineSettingActivity into the settings field, and most tests reach sub-screens
 * through open(), which clicks a row and follows the started activity. Checks read either the
 * stored configuration (ModeInfo, FontMode, SettingInfo, UserInfo, NickInfo, SPUtils preferences)
 * or the server's tables. Dialogs are answered with confirm(). Results between activities are
 * handed back by returnResult(), because Robolectric does not pass them on by itself.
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
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.app.mine.setting.MineSettingActivity;
import com.huawei.it.xinsheng.app.mine.setting.NickListActivity;
import com.huawei.it.xinsheng.app.mine.ui.ClearCacheDialog;
import com.huawei.it.xinsheng.lib.publics.publics.config.FilePath;
import com.huawei.it.xinsheng.lib.publics.publics.config.FontMode;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.SettingInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;
import com.huawei.it.xinsheng.stub.login.SignInStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import server.Server;
import z.td.component.utils.SPUtils;

/** Settings, about and guide, device label, feedback and the suggestion threads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Server server;
    /**
     * Launched after sign-in for each test, so it starts out showing the signed-in user.
     */
    private MineSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("alice");
        settings = TestSupport.launch(MineSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineSettingActivity.class));
    }

    @After
    public void tearDown() {
        Server.stop();
    }

    @Test
    public void settingsChangeWhatTheAppReads() throws Exception {
        // The suggestion list is opened first so it is still alive behind settings when the
        // day/night switch fires at the end of the test.
        Activity list = open(R.id.ll_set_feedback);
        settings.findViewById(R.id.ll_set_showpic).performClick();
        // Dialog entries are found by their visible text, so this depends on the never_load
        // string.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.never_load));
        assertEquals(0, ModeInfo.getPicMode());
        settings.findViewById(R.id.ll_set_textsize).performClick();
        // The third item of the size dialog corresponds to the third FontMode constant.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(FontMode.values()[2], FontMode.getFontMode());
        settings.findViewById(R.id.developer_slide).performClick();
        assertTrue(SettingInfo.getDeveloper(false));
        settings.findViewById(R.id.daynight_slide).performClick();
        TestSupport.settle(100);
        // A single click turns day mode (0) into night mode (1).
        assertEquals(1, ModeInfo.getDisMode());
        // the suggestion list, open behind, repainted itself for the night
        assertEquals(list.getResources().getColor(R.color.commontext_night_color),
                ((TextView) list.findViewById(R.id.text_desc)).getCurrentTextColor());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        // One file goes in the app cache folder and one in the shared XS_PATH cache folder, so
        // clearing must cover both.
        File page = new File(settings.getCacheDir(), "page.html");
        File image = new File(FilePath.XS_PATH + "/Cache", "img.png");
        write(page, 50000);
        write(image, 30000);
        String before = ClearCacheDialog.getCacheSize(settings);
        settings.findViewById(R.id.ll_set_clear).performClick();
        confirm(true);
        TextView size = settings.findViewById(R.id.tv_cache);
        // Clearing runs asynchronously. The label must match a fresh size computation, and that
        // computation must differ from the size taken before clearing.
        TestSupport.waitUntil(() -> !page.exists() && !image.exists()
                && size.getText().toString().equals(ClearCacheDialog.getCacheSize(settings)));
        assertFalse(before.equals(size.getText().toString()));
    }

    @Test
    public void versionCheckComparesWithTheServersVersion() throws Exception {
        TextView label = settings.findViewById(R.id.tv_set_whichversion);
        // On opening, settings checks the server's version and marks it "New" when the server's is
        // newer. The click then shows a dialog naming version 2.0.
        TestSupport.waitUntil(() -> "New".equals(label.getText().toString()));
        settings.findViewById(R.id.ll_set_version).performClick();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.0"));
    }

    @Test
    public void versionCheckSaysLatestWhenTheServerHasNothingNewer() throws Exception {
        TextView label = settings.findViewById(R.id.tv_set_whichversion);
        TestSupport.waitUntil(() -> "New".equals(label.getText().toString()));
        // Dropping the server's versionCode to 0 after the label has loaded means the click's
        // check finds nothing newer.
        server.table("appVersions").getJSONObject(0).put("versionCode", 0);
        settings.findViewById(R.id.ll_set_version).performClick();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && settings.getString(R.string.version_no_need_update).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The click also replaces the "New" label with the latest-version text.
        assertEquals(settings.getString(R.string.lastest_version), label.getText().toString());
    }

    @Test
    public void signOutClearsTheSessionOnlyWhenConfirmed() throws Exception {
        settings.findViewById(R.id.ll_set_dropout).performClick();
        // Cancelling keeps the session: the group id stays "1" and the user is not a visitor.
        confirm(false);
        assertEquals("1", UserInfo.getUserGid());
        assertFalse(UserInfo.isVisitor());
        settings.findViewById(R.id.ll_set_dropout).performClick();
        confirm(true);
        // Gives the confirmed sign-out 100 ms for work posted after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(UserInfo.isVisitor());
        assertEquals("", NickInfo.getMaskId());
        Intent login = shadowOf(settings).getNextStartedActivity();
        // The login screen is told it was opened by a sign-out.
        assertEquals("logout", login.getStringExtra("from"));
    }

    /** A visitor who signs in from the nickname row comes back to settings that show and act for the user. */
    @Test
    public void signingInFromSettingsTakesEffectOnReturn() throws Exception {
        // Signing out before the controller builds the screen makes it start as a visitor. Keeping
        // the controller lets the test pause and resume it later.
        SignInStandIn.signOut(RuntimeEnvironment.getApplication());
        ActivityController<MineSettingActivity> c = Robolectric.buildActivity(MineSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineSettingActivity.class)).setup();
        MineSettingActivity visitor = c.get();
        visitor.findViewById(R.id.ll_set_nickname).performClick();
        // As a visitor, the nickname row leads to login tagged "visitor".
        assertEquals("visitor", shadowOf(visitor).getNextStartedActivity().getStringExtra("from"));
        TestSupport.signIn("alice");
        // Pausing and resuming is enough for the screen to pick up the new session, both in the
        // shown name and in where the row leads.
        c.pause().resume();
        assertEquals(NickInfo.getMaskName(),
                ((TextView) visitor.findViewById(R.id.tv_set_nickname)).getText().toString());
        visitor.findViewById(R.id.ll_set_nickname).performClick();
        assertEquals(NickListActivity.class.getName(),
                shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheServersTextAndTheGuidePagesThrough() throws Exception {
        Activity about = open(R.id.ll_set_about);
        // The about text is fetched from the server, so the test waits for it.
        TestSupport.waitUntil(() -> "Forum server stand-in.".equals(
                ((TextView) about.findViewById(R.id.tv_about_signatrue)).getText().toString()));
        Activity guide = open(R.id.ll_set_guide);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The start button is checked on the last of the four guide pages.
        pager.setCurrentItem(3);
        TestSupport.settle(50);
        View start = guide.findViewById(R.id.begin_to_visite);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Pressing start closes the guide.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void deviceLabelIsStoredPerMaskAndSent() throws Exception {
        Activity device = open(R.id.ll_set_device);
        TestSupport.settle(100);
        ListView choices = device.findViewById(R.id.device_origin_lv);
        // The first choice leads to an input screen for a custom label.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        Activity input = TestSupport.follow(device);
        ((EditText) input.findViewById(R.id.input_et)).setText("Kiwi Tab");
        input.findViewById(R.id.action_bar_share_view).performClick();
        // The result goes back by hand. The device screen then sends the label to the server for
        // mask 2001.
        returnResult(input, device);
        TestSupport.waitUntil(() -> "Kiwi Tab".equals(server.mask("2001").getString("mModel")));
        TestSupport.settle(100);
        // The label is stored under the mask id in the xinsheng_bbs_sp preferences. A second key,
        // the mask id plus "self_defin", set to "1" marks it as typed by the user.
        assertEquals("Kiwi Tab", SPUtils.getString("xinsheng_bbs_sp", "2001", ""));
        assertEquals("1", SPUtils.getString("xinsheng_bbs_sp", "2001self_defin", ""));
        // the last choice hides the label, for this mask only
        int last = choices.getAdapter().getCount() - 1;
        choices.performItemClick(choices.getAdapter().getView(last, null, choices), last, 0);
        // Hiding is stored as the marker "[*no_show*]" under mask 2001 only. Mask 2002's key stays
        // empty.
        assertEquals("[*no_show*]", SPUtils.getString("xinsheng_bbs_sp", "2001", ""));
        assertEquals("", SPUtils.getString("xinsheng_bbs_sp", "2002", ""));
    }

    @Test
    public void feedbackWithTextPicturesAndLogsReachesTheServer() throws Exception {
        // The log file must exist before the form opens so the log list can offer it.
        File log = new File(FilePath.LOG_PATH, "xs_20240101.log");
        write(log, 2000);
        Activity list = open(R.id.ll_set_feedback);
        list.findViewById(R.id.write_new_sug).performClick();
        Activity form = TestSupport.follow(list);
        ViewGroup pictures = form.findViewById(R.id.mediacontainer);
        // The last child of the media container is the add-picture control, which starts the
        // gallery.
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivity();
        File picture = new File(form.getCacheDir(), "p.png");
        write(picture, 300);
        ArrayList<PhotoBean> picked = new ArrayList<PhotoBean>();
        picked.add(new PhotoBean(picture.getAbsolutePath()));
        // The gallery's reply is built by hand: a PhotoBean list under EXTRA_IMAGE_PATHS.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(GalleryHelper.EXTRA_IMAGE_PATHS, picked));
        // Switching on log upload shows the log list, and its first row is picked.
        form.findViewById(R.id.slide_upload_log).performClick();
        ListView logs = form.findViewById(R.id.lv_file_select);
        logs.performItemClick(logs.getAdapter().getView(0, null, logs), 0, 0);
        ((EditText) form.findViewById(R.id.et_content)).setText("Pictures do not load");
        form.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil(() -> form.isFinishing());
        JSONArray sugs = server.table("suggestions");
        JSONObject sent = sugs.getJSONObject(sugs.size() - 1);
        assertEquals("Pictures do not load", sent.getString("content"));
        // Two attachments reached the server: the picture and the log.
        assertEquals(2, sent.getJSONArray("attachInfo").size());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        Activity list = open(R.id.ll_set_feedback);
        list.findViewById(R.id.write_new_sug).performClick();
        Activity form = TestSupport.follow(list);
        int before = server.table("suggestions").size();
        ((EditText) form.findViewById(R.id.et_content)).setText("   ");
        form.findViewById(R.id.btn_submit).performClick();
        TestSupport.settle(300);
        // The toast must equal the app string with this resource id.
        assertEquals(form.getString(2047148320), ShadowToast.getTextOfLatestToast());
        // Nothing reached the server and the form stayed open.
        assertEquals(before, server.table("suggestions").size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void suggestionThreadComesFromTheServerAndTakesAReply() throws Exception {
        Activity list = open(R.id.ll_set_feedback);
        ListView sugs = list.findViewById(R.id.sug_lv);
        // The server starts with exactly one suggestion for this user.
        TestSupport.waitUntil(() -> sugs.getAdapter() != null && sugs.getAdapter().getCount() == 1);
        sugs.performItemClick(sugs.getAdapter().getView(0, null, sugs), 0, 0);
        Activity thread = TestSupport.follow(list);
        ListView rows = thread.findViewById(R.id.sug_detail_lv);
        // Thread rows come in order: the original text, then the reply.
        assertTrue(TestSupport.texts(rows.getAdapter().getView(0, null, rows)).contains("The night mode is too dark."));
        assertTrue(TestSupport.texts(rows.getAdapter().getView(1, null, rows)).contains("Thanks, we will look at it."));
        thread.findViewById(R.id.sug_details_iv).performClick();
        Activity form = TestSupport.follow(thread);
        ((EditText) form.findViewById(R.id.et_content)).setText("Still too dark");
        form.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil(() -> form.isFinishing());
        // After the form finishes, its result makes the thread reload. The thread then shows three
        // rows, and the new reply sits second in the server's reply array.
        returnResult(form, thread);
        TestSupport.settle(50);
        assertEquals(3, rows.getAdapter().getCount());
        JSONArray replies = server.table("suggestions").getJSONObject(0).getJSONArray("reply");
        assertEquals("Still too dark", replies.getJSONObject(1).getString("content"));
    }

    // ---------------------------------------------------------------- helpers

    /** Clicks a row of the settings screen and starts what it starts. */
    private Activity open(int rowId) throws Exception {
        // TestSupport.follow returns the activity the click started.
        settings.findViewById(rowId).performClick();
        return TestSupport.follow(settings);
    }

    private void confirm(boolean ok) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Idling the main looper runs what the button's handler posted before the caller checks
        // the outcome.
        dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first and clicks every TextView whose text matches exactly, not only the
     * first.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void returnResult(Activity finished, Activity caller) {
        // The caller receives the finished activity's own start intent together with its result
        // code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static void write(File file, int size) throws Exception {
        // The parent folders are created first. The file is filled with size zero bytes, replacing
        // any earlier content.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
