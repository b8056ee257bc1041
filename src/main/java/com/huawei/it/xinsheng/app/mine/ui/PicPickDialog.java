/*
 * Two-option picture source dialog built on SingleDialog. Choosing the camera first checks the SD
 * card, creates the photo directory, and passes a timestamped file name to
 * PicPickListener.openCamera. Choosing the album calls openAlbum directly. Each completed choice
 * then notifies the optional HwaCallBack.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.it.xinsheng.app.mine.interfaces.PicPickListener;
import com.huawei.it.xinsheng.app.mine.listener.HwaCallBack;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.SingleDialog;
import com.huawei.it.xinsheng.lib.publics.publics.config.FilePath;

import java.text.SimpleDateFormat;
import java.util.Date;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.SDcardManager;

public class PicPickDialog extends SingleDialog {
  private HwaCallBack mCallback;
  /**
   * Option 0 opens the camera and any other option opens the album. The callback set by
   * setHwaCallBcak is optional.
   */
  public PicPickDialog(Context context, final PicPickListener picPick) {
    super(context);
    setOptions(new int[] { 2047148702,
        2047148706 });
    setOnSelectListener(new OnSelectListener() {
      public void onSelect(int which, String description) {
        if (which == 0) {
          // If either SD card check fails, the camera is not opened and no callback fires.
          if (checkSDCard()) {
            // The directory is created before the camera is asked to write into it.
            FilePath.PHOTO_DIR.mkdirs();// 創建照片的存儲目錄
            final String fileName = getPhotoFileName();// 給新照的照片文件命名
            picPick.openCamera(fileName);
            if (mCallback != null) mCallback.camera();
          }
        } else {
          picPick.openAlbum();
          if (mCallback != null) mCallback.album();
        }
      }
    });
  }

  private boolean checkSDCard() {
    boolean isRight = true;
    // Both checks always run, so both toasts can appear for the same tap.
    if (!SDcardManager.checkSDCardMount()) {
      ToastEngine.$(2047148843);
      isRight = false;
    }
    if (!SDcardManager.checkSDCardAvailableSize()) {
      ToastEngine.$(2047148842);
      isRight = false;
    }
    return isRight;
  }

  @SuppressLint("SimpleDateFormat")
  private String getPhotoFileName() {
    Date date = new Date(System.currentTimeMillis());
    // The quoted IMG is kept literally, producing names of the form IMG_ then the date, an
    // underscore, the time to the second, and .jpg. Two photos taken in the same second get the
    // same name.
    final SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
    final String newName = dateFormat.format(date) + ".jpg";
    return newName;
  }
  
  public void setHwaCallBcak(HwaCallBack callBack){
      mCallback = callBack;
  }
  
}
