/*
 * Exercises the "Me" tab of HostTabActivity, both the native page and the web page
 * (H5MineFragment), against the server started in setUp. Outside apps such as the gallery, crop,
 * nick list and QR scanner are simulated by taking the started-for-result intent and answering it
 * with receiveResult. Outcomes are then checked on the server's user records and on NickInfo. On
 * the web page, bridge calls the WebView's "xsApp" interface with the JSON the page would send.
 * opType 35 with int_value 1 opens the nick list, 2 opens the face dialog and 15 opens the
 * scanner.
 */
package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.app.mine.decoding.MyQrCodeActivity;
import com.huawei.it.xinsheng.app.mine.decoding.QrCodeCaptureActivity;
import com.huawei.it.xinsheng.app.mine.setting.NickListActivity;
import com.huawei.it.xinsheng.host.CameraStandIn;
import com.huawei.it.xinsheng.host.HostTabActivity;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsIntent;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import server.Server;

/** The "Me" tab from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Only the server is started here; each test signs in itself, so the visitor test runs signed
     * out.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * The decor view covers the whole window, so text searches also reach the title bar and other
     * views outside the content area.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void meTabShowsTheSessionBadgeAndCirclesAndOpensItsRows() throws Exception {
        TestSupport.signIn("alice");
        final Activity tab = TestSupport.launch(HostTabActivity.class, null);
        // The circle name and the nickname arrive by separate loads, so the test waits until both
        // are on screen before reading the texts.
        TestSupport.waitUntil(() -> TestSupport.texts(screen(tab)).containsAll(java.util.Arrays.asList("Runners", "Alice")));
        List<String> texts = TestSupport.texts(screen(tab));
        assertTrue(texts.toString(), texts.contains("Alice"));
        // The points line is the formatted string resource filled with the server's values for
        // this account.
        assertTrue(texts.contains(tab.getString(R.string.str_mine_userpoints, "120", "35")));
        assertEquals("2", ((android.widget.TextView) screen(tab).findViewById(R.id.tv_msg_count)).getText().toString());

        TestSupport.clickText(screen(tab), tab.getString(R.string.mine_album));
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals("com.huawei.it.xinsheng.app.mine.activity.FriendSpacePhotosActivity", next.getComponent().getClassName());
    }

    @Test
    public void faceChangeFromTheHeaderReachesTheServerAndTheHeader() throws Exception {
        final Activity tab = openFaceGallery();
        final JSONObject mask = pickAndCropFace(tab);
        // The mask object is polled, so it must track the server's later update; the header icon
        // must end with the same uploaded path.
        TestSupport.waitUntil(() -> mask.getString("faceUrl").startsWith("/files/up")
                && NickInfo.getMaskIcon().endsWith(mask.getString("faceUrl")));
    }

    /** Picks a picture in the opened gallery and crops it; returns alice's first mask on the server. */
    private static JSONObject pickAndCropFace(Activity tab) throws Exception {
        // The first request for a result is the gallery pick. Answering it with the picture's file
        // URI makes the screen request a crop, which is answered OK with no data. The server's
        // mask 2001 is returned for the caller to poll.
        File picture = TestSupport.picture(tab, "face.png");
        Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(tab).getNextStartedActivityForResult().intent;
        shadowOf(tab).receiveResult(crop, Activity.RESULT_OK, null);
        return Server.find(Server.get().userByName("alice").getJSONArray("masks"), "maskId", "2001");
    }

    /** Signs alice in and picks the gallery from the header's face menu. */
    private static Activity openFaceGallery() throws Exception {
        // Waits for the nickname so the header is populated before its face button is tapped, then
        // chooses the gallery entry by its text in the dialog.
        TestSupport.signIn("alice");
        final Activity tab = TestSupport.launch(HostTabActivity.class, null);
        TestSupport.waitUntil(() -> TestSupport.texts(screen(tab)).contains("Alice"));
        screen(tab).findViewById(R.id.modify_face).performClick();
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                tab.getString(R.string.personal_data_center_gallery));
        return tab;
    }

    /** Without a crop app the picked picture itself becomes the face. */
    @Test
    public void faceChangeWithoutACropAppUploadsThePickedPicture() throws Exception {
        final Activity tab = openFaceGallery();
        File picture = TestSupport.picture(tab, "face.png");
        Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
        // With activity checking on, Robolectric refuses to start activities that no component
        // resolves, so the crop request finds no app once the pick result arrives.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        TestSupport.waitUntil(() -> NickInfo.getMaskIcon().contains("/files/up"));
    }

    @Test
    public void scanningMyQrCardOpensTheFriendSpaceOfMyMask() throws Exception {
        TestSupport.signIn("alice");
        final MyQrCodeActivity card = TestSupport.launch(MyQrCodeActivity.class, null);
        final ImageView qr = card.findViewById(R.id.iv_myqrcode);
        // The QR image is generated asynchronously; the test waits until a bitmap drawable is set
        // before handing it to the camera.
        TestSupport.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        CameraStandIn.pointAt(((BitmapDrawable) qr.getDrawable()).getBitmap());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // from the native tab's menu, then from the web tab's bridge (operation 15)
        for (String name : new String[]{null, H5MineFragment.class.getName()}) {
            final Activity tab = TestSupport.launch(HostTabActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    HostTabActivity.class).putExtra(HostTabActivity.EXTRA_TAB, name));
            if (name == null) {
                TestSupport.waitUntil(() -> TestSupport.texts(screen(tab)).contains("Alice"));
                TestSupport.clickText(screen(tab), tab.getString(R.string.news_addfriend_scanning));
            } else {
                bridge(tab, "{\"opType\":35,\"int_value\":15}");
            }
            Intent scan = shadowOf(tab).getNextStartedActivityForResult().intent;
            final Activity scanner = Robolectric.buildActivity(QrCodeCaptureActivity.class, scan).setup().get();
            // The scanner finishes by itself once it decodes the bitmap, and its result code and
            // intent are then relayed as the tab's activity result.
            TestSupport.waitUntil(scanner::isFinishing);
            shadowOf(tab).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

            Intent space = shadowOf(tab).getNextStartedActivity();
            assertEquals(XsIntent.Bbs.FRIEND_SPACE, space.getAction());
            assertEquals("2001", space.getStringExtra("maskId"));
        }
    }

    /**
     * The web tab must load a URL ending in "/h5/mine". Bridge value 1 asks for NickListActivity
     * for a result, and returning a Nick for mask 2002 must switch the account's current mask on
     * the server.
     */
    @Test
    public void webTabBridgeSwitchesTheNickChosenInTheNickList() throws Exception {
        TestSupport.signIn("alice");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HostTabActivity.class)
                .putExtra(HostTabActivity.EXTRA_TAB, H5MineFragment.class.getName());
        final Activity tab = TestSupport.launch(HostTabActivity.class, start);
        WebView web = TestSupport.find(screen(tab), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/mine"));

        bridge(tab, "{\"opType\":35,\"int_value\":1}");
        Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(NickListActivity.class.getName(), pick.getComponent().getClassName());
        Nick owl = new Nick();
        owl.setMaskId("2002");
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("TNickListResult", owl));

        TestSupport.waitUntil(() -> "2002".equals(Server.get().userByName("alice").getString("currentMask")));
    }

    /**
     * Bridge value 2 opens the face dialog. Its album entry leads into the same pick-and-crop flow
     * as the native header, and the upload must reach mask 2001 on the server.
     */
    @Test
    public void webTabFaceChangeReachesTheServerForTheSignedInUser() throws Exception {
        TestSupport.signIn("alice");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HostTabActivity.class)
                .putExtra(HostTabActivity.EXTRA_TAB, H5MineFragment.class.getName());
        final Activity tab = TestSupport.launch(HostTabActivity.class, start);
        bridge(tab, "{\"opType\":35,\"int_value\":2}");
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                tab.getString(R.string.title_mine_face_album));
        final JSONObject mask = pickAndCropFace(tab);
        TestSupport.waitUntil(() -> mask.getString("faceUrl").startsWith("/files/up"));
    }

    /** Calls the web tab's JS bridge as its page does. */
    private static void bridge(Activity tab, String json) throws Exception {
        // The interface object is fetched from the WebView under the name the page uses, and its
        // call(String) method is looked up reflectively.
        Object bridge = shadowOf(TestSupport.find(screen(tab), WebView.class)).getJavascriptInterface("xsApp");
        Method call = bridge.getClass().getMethod("call", String.class);
        // Made accessible so that the reflective invoke also works when the interface class is not
        // public.
        call.setAccessible(true);
        call.invoke(bridge, json);
        // Gives the handlers started by the call 100 ms to run before the caller asserts.
        TestSupport.settle(100);
    }

    /**
     * With no sign-in, the tab must offer the login entry and show none of the member rows such as
     * album or collection.
     */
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
