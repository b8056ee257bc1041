/*
 * Exercises the album list, an album's photo grid, the upload screen and two photo browsers under
 * Robolectric, checking the screens, the started intents and what the Server stores. setUp starts
 * a Server, signs in and reports external storage as mounted. Screens are reached by clicking, or
 * by building the activity that a click started from its intent. Results are handed back with
 * receiveResult. The helpers at the end write test pictures, find views by type or text, wait for
 * list rows or grid cells, and drive the gallery picker.
 */
package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.it.xinsheng.app.mine.activity.FriendSpacePhotosActivity;
import com.huawei.it.xinsheng.app.mine.upload.FriendSpacePhotosUploadPictureActivity;
import com.huawei.it.xinsheng.app.mine.utils.FileUtils;
import com.huawei.it.xinsheng.app.mine.utils.newphotot.PhotoActivity;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.PhotoPagerActivity;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.Server;
import z.td.component.holder.BoxPStickyHeadersGridViewHolder.PositionMapper;

/** Albums, album photos, uploading pictures to an album, the photo browser. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /**
     * Read in the upload test to check the stored album and feed.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("alice");
        // Pictures are written to, and downloaded into, public external storage, which needs the
        // mounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void albumListShowsMyAlbumsAndOpensOne() throws Exception {
        Activity list = openAlbums();
        List<String> texts = TestSupport.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Holidays") && texts.contains("2 photos, updated 2023-11-14"));
        assertTrue(texts.toString(), texts.contains("Pets") && texts.contains("0 photos, updated 2023-11-16"));
        Activity detail = openRow(list, 1);
        assertEquals("Pets", detail.getIntent().getStringExtra("name"));
        assertEquals("9002", detail.getIntent().getStringExtra("albumid"));
    }

    @Test
    public void albumPhotosOpenLargeInTheBrowser() throws Exception {
        Activity detail = openRow(openAlbums(), 0);
        AbsListView grid = waitForCells(detail, 2);
        assertTrue(TestSupport.texts(detail.getWindow().getDecorView()).contains("2023-11-14"));
        // The position comes from cells because headers share the grid's positions; the browser
        // must open at position 1 with the second photo's URL.
        grid.performItemClick(null, cells(grid).get(1), 0);
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), browse.getComponent().getClassName());
        List<PhotoResult> photos = (List<PhotoResult>) browse.getSerializableExtra("photoResult");
        assertEquals(1, browse.getIntExtra("position", -1));
        assertTrue(photos.get(1).getHdPhotoUrl().endsWith("/files/photo_9101.png"));
        // Building the pager from the captured intent must show the counter '2/2'.
        Activity pager = Robolectric.buildActivity(PhotoPagerActivity.class, browse).setup().get();
        assertTrue(TestSupport.texts(pager.getWindow().getDecorView()).contains("2/2"));
    }

    @Test
    public void uploadedPicturesReachTheAlbumAndTheFeed() throws Exception {
        // Two pictures are put in storage so the gallery has cells to pick.
        putPictures("a.png", "b.png");
        Activity detail = openRow(openAlbums(), 0);
        waitForCells(detail, 2);
        // The upload button opens the gallery; picking two pictures and handing the result back
        // starts the upload screen for result.
        detail.findViewById(R.id.news_rl_rey_up).performClick();
        pickInGallery(detail, 2);
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity upload = Robolectric.buildActivity(FriendSpacePhotosUploadPictureActivity.class, started).setup().get();
        // Two picked pictures must give the strip three children.
        assertEquals(3, strip(upload).getChildCount());
        assertEquals("Holidays", ((TextView) upload.findViewById(R.id.ablumname)).getText().toString());
        upload.findViewById(R.id.rightTv2).performClick();
        // The screen finishing after rightTv2 is clicked is the sign that the upload ended.
        TestSupport.waitUntil(() -> upload.isFinishing());

        // Album 9001 held two photos before and must now hold four, and the newest feed must name
        // the album and list the two new ids.
        JSONObject album = Server.find(server.table("albums"), "id", "9001");
        assertEquals(4, album.getJSONArray("photos").size());
        JSONObject feed = server.table("feeds").getJSONObject(server.table("feeds").size() - 1);
        assertEquals("9001", feed.getString("albumId"));
        assertEquals(2, feed.getJSONArray("ids").size());
        // Handing RESULT_OK back to the album detail must make its grid reload to four cells.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, null);
        waitForCells(detail, 4);
    }

    @Test
    public void choosingTheAlbumKeepsAddedPicturesAndTilesGoByPath() throws Exception {
        putPictures("a.png", "b.png");
        Activity list = openAlbums();
        list.findViewById(R.id.actionbar_right_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the upload item, as a tap on that item
        // would call it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.dialog_menu_upload));
        pickInGallery(list, 1);
        FriendSpacePhotosUploadPictureActivity upload = (FriendSpacePhotosUploadPictureActivity) TestSupport.follow(list);
        upload.findViewById(R.id.addPic).performClick();
        // The second pick comes from the upload screen's add button; like the first, it ticks the
        // gallery's first cell.
        pickInGallery(upload, 1);
        assertEquals(3, strip(upload).getChildCount());
        upload.findViewById(R.id.rightTv2).performClick();
        assertEquals("Please choose an album", ShadowToast.getTextOfLatestToast());

        // picker mode of the album list; an album without photos can be chosen too
        upload.findViewById(R.id.upto).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(FriendSpacePhotosActivity.class, pick).setup().get();
        waitForRows(picker);
        AbsListView rows = find(picker.getWindow().getDecorView(), AbsListView.class);
        // headers + 1 is the second album row, the one without photos; choosing it finishes the
        // picker, and its result is then handed back by hand.
        rows.performItemClick(null, headers(rows) + 1, 1);
        assertTrue(picker.isFinishing());
        shadowOf(upload).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Pets", ((TextView) upload.findViewById(R.id.ablumname)).getText().toString());
        assertEquals(3, strip(upload).getChildCount());

        // Both picks ticked the same first picture, so two tiles share this path; one delete
        // message for the path takes the strip from three children to one.
        String first = upload.imageList.get(0).path;
        // The delete is sent as a message to the screen's handler, with the path as its object.
        upload.handler.obtainMessage(FriendSpacePhotosUploadPictureActivity.CODE_DEL_VIEW, first).sendToTarget();
        TestSupport.settle(100);
        assertEquals(1, strip(upload).getChildCount());
    }

    @Test
    public void photoBrowserPagesZoomsAndSaves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent host = new Intent(app, PhotoActivity.class).putExtra("type", 1)
                .putExtra("tid", "3001").putExtra("imageId", "7002");
        Activity browser = TestSupport.launch(PhotoActivity.class, host);
        final ViewPager pager = browser.findViewById(R.id.mViewPager);
        TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        TestSupport.settle(200);
        // it opens on the picture asked for, the topic's second
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.photo_num)).getText().toString());
        final ImageView photo = shown(pager).findViewById(R.id.iv_photo);
        // The scale is read only after the picture has loaded.
        TestSupport.waitUntil(() -> photo.getDrawable() != null);
        float before = scale(photo);
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart at one point make a double tap, which must raise the
        // image scale.
        for (int i = 0; i < 2; i++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 10, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        TestSupport.waitUntil(() -> scale(photo) > before);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Registers 900 free blocks out of 1000 for both paths, so a free-space check on either
        // finds room.
        ShadowStatFs.registerStats(FileUtils.getSDCardPath(), 1000, 900, 900);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 900, 900);
        browser.findViewById(R.id.photo_download).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        // Exactly one download request must have been queued.
        assertEquals(1, sdm.getRequestCount());
        // the system's download service: fetch, write, report
        Cursor c = dm.query(new DownloadManager.Query());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request req = sdm.getRequest(id);
        File saved = new File(shadowOf(req).getDestination().getPath());
        // The file is read from the request's URI and written to the destination the request
        // named.
        try (InputStream in = new URL(shadowOf(req).getUri().toString()).openStream()) {
            saved.getParentFile().mkdirs();
            Files.copy(in, saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(req).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.settle(100);
        // The saved file must be named from the topic id and the picture's file name, and hold an
        // image 200 pixels wide.
        assertEquals(new File(dir, "pic_3001_b.png"), saved);
        assertEquals(200, ImageIO.read(saved).getWidth());
        boolean scanned = false;
        // Some broadcast must ask the media scanner to index the saved file.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction());
        }
        assertTrue(scanned);
        // its own completion ends the listening
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /** Tapping download in the forum photo browser before any picture list has come does nothing. */
    @Test
    public void photoBrowserSaveBeforeAnyPictureDoesNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the server stand-in refuses an unknown topic, so no picture list arrives
        Intent host = new Intent(app, PhotoActivity.class).putExtra("type", 1)
                .putExtra("tid", "999999").putExtra("imageId", "");
        Activity browser = TestSupport.launch(PhotoActivity.class, host);
        // Gives the refused picture request time to come back before the save is tried.
        TestSupport.settle(200);
        browser.findViewById(R.id.photo_download).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // No request may be queued, and the screen must stay open.
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertFalse(browser.isFinishing());
    }

    // ------------------------------------------------------------ helpers

    private static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one in view.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static float scale(ImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        // Index 0 of a 3x3 matrix's values is its x scale.
        return m[0];
    }

    private static void putPictures(String... names) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String name : names) {
            // A 40x30 PNG with one pixel set from the name's hash, so differently named pictures
            // differ in that pixel unless their hashes match.
            BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            img.setRGB(1, 1, name.hashCode());
            ImageIO.write(img, "png", new File(dir, name));
        }
    }

    private static Activity openAlbums() throws Exception {
        Activity list = TestSupport.launch(FriendSpacePhotosActivity.class,
                ActivitySkipUtils.FriendSpacePhotos(RuntimeEnvironment.getApplication()));
        waitForRows(list);
        return list;
    }

    private static void waitForRows(Activity list) throws Exception {
        final AbsListView lv = find(list.getWindow().getDecorView(), AbsListView.class);
        // The adapter count includes header rows, so a count above headers + 1 means at least two
        // entries past the headers.
        TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > headers(lv) + 1);
    }

    private static Activity openRow(Activity list, int row) throws Exception {
        AbsListView lv = find(list.getWindow().getDecorView(), AbsListView.class);
        // Item positions count header rows, so the header count is added to the data row.
        lv.performItemClick(null, row + headers(lv), 0);
        return TestSupport.follow(list);
    }

    /** Checks the first n pictures of the gallery that the screen opened and hands the choice back. */
    private static void pickInGallery(Activity from, int n) throws Exception {
        // The gallery is the activity the screen last started for result, built from that intent's
        // class.
        ShadowActivity.IntentForResult opened = shadowOf(from).getNextStartedActivityForResult();
        Activity gallery = Robolectric.buildActivity(
                Class.forName(opened.intent.getComponent().getClassName()).asSubclass(Activity.class), opened.intent).setup().get();
        AbsListView grid = find(gallery.getWindow().getDecorView(), AbsListView.class);
        for (int i = 0; i < n; i++) {
            grid.performItemClick(null, i, i);
        }
        View root = gallery.getWindow().getDecorView();
        for (String text : TestSupport.texts(root)) {
            // The done button is matched by prefix, so any text after 'Done' on its label does not
            // matter.
            if (text.startsWith("Done")) {
                findText(root, text).performClick();
            }
        }
        // The gallery's result code and data are handed back to the calling screen.
        shadowOf(from).receiveResult(opened.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    private static AbsListView waitForCells(Activity detail, final int n) throws Exception {
        final AbsListView grid = find(detail.getWindow().getDecorView(), AbsListView.class);
        // Waits until the number of photo cells equals n exactly.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && cells(grid).size() == n);
        return grid;
    }

    /** Grid positions that hold photos (headers and fillers left out). */
    private static List<Integer> cells(AbsListView grid) {
        List<Integer> out = new ArrayList<Integer>();
        PositionMapper m =
                (PositionMapper) grid.getAdapter();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getDataPosition is negative for positions that hold no photo.
            if (m.getDataPosition(i) >= 0) {
                out.add(i);
            }
        }
        return out;
    }

    private static LinearLayout strip(Activity upload) {
        return (LinearLayout) upload.findViewById(R.id.ideaForwardFromImageContainer);
    }

    private static int headers(AbsListView lv) {
        // Only a ListView has header views; any other list counts none.
        return lv instanceof android.widget.ListView ? ((android.widget.ListView) lv).getHeaderViewsCount() : 0;
    }

    private static View findText(View v, String text) {
        // Depth-first search returning the first TextView whose whole text equals the given one,
        // or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search returning the first view of the type, the root included, or null.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
