/*
 * Static helpers that launch image picking, camera capture and image paging from a caller
 * Activity. Each gallery overload checks that the SD card is available, passes the selection limit
 * (plus prior picks or a show-source-picture flag) as extras, and starts XSGalleryActivity with
 * request code 1; with no card it only shows a toast. openCamera starts the capture intent with
 * request code 4 and returns the target file, and openImagePagerActivity uses code 2, so callers
 * tell results apart in onActivityResult by these codes.
 */
package com.huawei.it.xinsheng.app.mine.post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.config.XsFilePathConfig;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.gallery.XSGalleryActivity;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.imagePager.ImagePagerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.SDcardManager;

public class XSFileGetter {
    /**
     * 打开相册
     */
    public static void openGallery(Activity activity, int max_num) {
        if (SDcardManager.checkSDCardAvailable()) {
            Intent intent = new Intent(activity, XSGalleryActivity.class);
            intent.putExtra("max_checked_num", max_num);
            // All three gallery overloads share request code 1, so the result handler cannot tell
            // which one was used.
            activity.startActivityForResult(intent, 1);
        } else {
            // No activity starts here, so no result arrives for request code 1.
            ToastEngine.$(R.string.no_sdcard);
        }
    }
    /**
     * 打开相册
     * @param max_num 相册可选择的最多数量
     * @param imagePaths 之前已经选择的图片
     */
    public static void openGallery(Activity act,int max_num,ArrayList<PhotoBean> imagePaths){
        if(SDcardManager.checkSDCardAvailable()){
            Intent intent = new Intent(act, XSGalleryActivity.class);
            intent.putExtra("imagePaths", imagePaths);
            intent.putExtra("max_checked_num", max_num);
            act.startActivityForResult(intent, 1);
        }else{
            ToastEngine.$(R.string.no_sdcard);
        }
    }
    /**
     * 打开相册
     * @param isShowSourcePic 是否显示原图选项
     * @param act
     * @param max_num
     */
    public static void openGallery(Activity act,int max_num,boolean isShowSourcePic){
        if (SDcardManager.checkSDCardAvailable()) {
            Intent intent = new Intent(act, XSGalleryActivity.class);
            intent.putExtra("max_checked_num", max_num);
            intent.putExtra("isShowSourcePic", isShowSourcePic);
            act.startActivityForResult(intent, 1);
        } else {
            ToastEngine.$(R.string.no_sdcard);
        }
    }

    /**
     * Use system camera to capture new picture.
     * Save the image file in sd card then return the File.
     * @param act
     * @return mCurrentPhotoFile
     */
    public static File openCamera(Activity act) {
        // Stays null when the card is not mounted or lacks space, so callers must null-check the
        // returned file before reading it when the result for code 4 arrives.
        File mCurrentPhotoFile = null;
        if(!SDcardManager.checkSDCardMount()){
        	ToastEngine.$(R.string.no_sdcard);
        }else if(!SDcardManager.checkSDCardAvailableSize()){
        	ToastEngine.$(R.string.not_enough_space);
        }else{
        	// Creates the photo directory on first use so the camera app can write into it.
        	if (!XsFilePathConfig.PHOTO_DIR.exists()) {
                XsFilePathConfig.PHOTO_DIR.mkdirs();
            }
            String fileName = getPhotoFileName();
            mCurrentPhotoFile = new File(XsFilePathConfig.PHOTO_DIR, fileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // The camera writes the full image to this file URI, and the returned File is the
            // caller's only handle for finding it afterwards.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            act.startActivityForResult(intent, 4);
        }
        return mCurrentPhotoFile;
    }

    /**
     * Generate the image file name by time.
     * @return fileName
     */
    private static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // IMG is quoted as literal text, and the pattern uses the default locale and time zone,
        // giving IMG_, eight date digits, an underscore and six time digits to the second, before
        // .jpg is added.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    /**
     * 打开图片查看
     * @param activity
     * @param position 图片在图片list中的位置
     * @param imagePaths 图片list
     */
    public static void openImagePagerActivity(Activity activity,int position,ArrayList<PhotoBean> imagePaths){
    	// An empty list only shows a toast; imagePaths must not be null because size() is called
    	// on it directly.
    	if(imagePaths.size()==0){
    		ToastEngine.$(ResourceUtil.getString(R.string.no_picture));
    	}else{
    		Intent intent = new Intent(activity, ImagePagerActivity.class);
            intent.putExtra("imagePaths", imagePaths);
            intent.putExtra("position", position);
            activity.startActivityForResult(intent, 2);
    	}
    }
}
