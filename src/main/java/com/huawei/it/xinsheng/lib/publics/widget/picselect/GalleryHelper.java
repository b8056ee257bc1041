package com.huawei.it.xinsheng.lib.publics.widget.picselect;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.huawei.it.xinsheng.lib.publics.publics.config.XsFilePathConfig;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.gallery.XSGalleryActivity;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.imagePager.ImagePagerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the picture sources for a result. Request codes the callers check: REQUEST_GALLERY (1) for
 * the gallery and the system album (result: extra "imagePaths", ArrayList of PhotoBean, or the
 * picked Uri as data), REQUEST_PAGER (2) for the pager, REQUEST_CAMERA (4) for the camera (the
 * picture is written to the returned File) and REQUEST_CROP (5) for the crop (written to the
 * returned File).
 */
public class GalleryHelper {

    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_PAGER = 2;
    public static final int REQUEST_CAMERA = 4;
    public static final int REQUEST_CROP = 5;

    public static final String EXTRA_IMAGE_PATHS = "imagePaths";
    public static final String EXTRA_MAX_NUM = "max_checked_num";
    public static final String EXTRA_SHOW_SOURCE = "isShowSourcePic";
    public static final String EXTRA_POSITION = "position";

    private static final int CROP_SIZE = 300;

    public static void openGallery(Activity act, int maxNum) {
        openGallery(act, maxNum, false, null);
    }

    public static void openGallery(Activity act, int maxNum, boolean isShowSourcePic) {
        openGallery(act, maxNum, isShowSourcePic, null);
    }

    /**
     * @param imagePaths pictures picked before, shown as checked; may be null
     */
    public static void openGallery(Activity act, int maxNum, ArrayList<PhotoBean> imagePaths) {
        openGallery(act, maxNum, false, imagePaths);
    }

    private static void openGallery(Activity act, int maxNum, boolean isShowSourcePic, ArrayList<PhotoBean> imagePaths) {
        Intent intent = new Intent(act, XSGalleryActivity.class);
        intent.putExtra(EXTRA_MAX_NUM, maxNum);
        intent.putExtra(EXTRA_SHOW_SOURCE, isShowSourcePic);
        if (imagePaths != null) {
            intent.putExtra(EXTRA_IMAGE_PATHS, imagePaths);
        }
        act.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void openImagePagerActivity(Activity act, int position, ArrayList<PhotoBean> imagePaths) {
        if (imagePaths == null || imagePaths.isEmpty()) {
            return;
        }
        Intent intent = new Intent(act, ImagePagerActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATHS, imagePaths);
        intent.putExtra(EXTRA_POSITION, position);
        act.startActivityForResult(intent, REQUEST_PAGER);
    }

    /**
     * Opens the camera. Returns the file the picture will be written to, or null when no place to
     * store it could be made.
     */
    public static File openCamera(Activity act) {
        File file = newPhotoFile(act, "IMG_");
        if (file == null) {
            return null;
        }
        if (!start(act, null, cameraIntent(file), REQUEST_CAMERA)) {
            return null;
        }
        return file;
    }

    public static File openCamera(Fragment fragment) {
        File file = newPhotoFile(fragment.getActivity(), "IMG_");
        if (file == null) {
            return null;
        }
        if (!start(fragment.getActivity(), fragment, cameraIntent(file), REQUEST_CAMERA)) {
            return null;
        }
        return file;
    }

    public static void openAlbum(Activity act) {
        start(act, null, albumIntent(), REQUEST_GALLERY);
    }

    public static void openAlbum(Fragment fragment) {
        start(fragment.getActivity(), fragment, albumIntent(), REQUEST_GALLERY);
    }

    /**
     * Turns a picked content Uri into a file Uri when the media store knows the file; other Uris
     * are returned as they are.
     */
    public static Uri getPath(Context context, Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return Uri.fromFile(new File(path));
                }
            }
        } catch (RuntimeException e) {
            // not a media store Uri
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * Starts the system crop for a square face picture. Returns the file the crop is written to;
     * when no crop app exists the picture is copied there as it is, and the crop's result still
     * follows.
     */
    public static File startPhotoZoom(Activity act, Uri uri) {
        return startPhotoZoom(act, null, uri);
    }

    public static File startPhotoZoom(Fragment fragment, Uri uri) {
        return startPhotoZoom(fragment.getActivity(), fragment, uri);
    }

    private static File startPhotoZoom(Activity act, Fragment fragment, Uri uri) {
        if (act == null || uri == null) {
            return null;
        }
        File out = newPhotoFile(act, "CROP_");
        if (out == null) {
            return null;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", "JPEG");
        if (intent.resolveActivity(act.getPackageManager()) == null) {
            copy(act, uri, out);
        }
        if (!start(act, fragment, intent, REQUEST_CROP)) {
            // No crop app could start: the copy stands as the crop, and its result is delivered
            // after the caller has stored the returned file.
            deliverCrop(act, fragment);
        }
        return out;
    }

    private static void deliverCrop(Activity act, final Fragment fragment) {
        if (fragment != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    fragment.onActivityResult(REQUEST_CROP, Activity.RESULT_OK, null);
                }
            });
            return;
        }
        try {
            act.createPendingResult(REQUEST_CROP, new Intent(), PendingIntent.FLAG_ONE_SHOT).send(Activity.RESULT_OK);
        } catch (PendingIntent.CanceledException e) {
            // the activity is gone
        }
    }

    private static Intent cameraIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    private static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    private static boolean start(Activity act, Fragment fragment, Intent intent, int requestCode) {
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                act.startActivityForResult(intent, requestCode);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            if (act != null) {
                Toast.makeText(act, "No app can handle this", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    static File newPhotoFile(Context context, String prefix) {
        File dir = XsFilePathConfig.PHOTO_DIR;
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context == null ? null : context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
            if (dir == null || (!dir.exists() && !dir.mkdirs())) {
                return null;
            }
        }
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name);
    }

    private static void copy(Context context, Uri from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (ContentResolver.SCHEME_FILE.equals(from.getScheme())) {
                in = new FileInputStream(from.getPath());
            } else {
                in = context.getContentResolver().openInputStream(from);
            }
            if (in == null) {
                return;
            }
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // leaves no crop output
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
