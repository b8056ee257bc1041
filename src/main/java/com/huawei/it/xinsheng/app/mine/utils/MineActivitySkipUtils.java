/*
 * Opens the full-screen photo pager for feedback attachments: each attachment is turned into a
 * PhotoResult, and the list and the tapped index are passed to PhotoPagerActivity as extras.
 */
package com.huawei.it.xinsheng.app.mine.utils;

import android.content.Context;
import android.content.Intent;

import com.huawei.it.xinsheng.app.mine.bean.SugAttachInfo;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.PhotoPagerActivity;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;

import java.util.ArrayList;

/**
 * 公共页面跳转类
 *
 */
public class MineActivitySkipUtils {

    public static void feedbackLookPicture(Context context, ArrayList<SugAttachInfo> attach, int clickPosition) {
        Intent intent = new Intent(context, PhotoPagerActivity.class);//查看大图
        ArrayList<PhotoResult> lstImageLink = new ArrayList<>();
        // Attachments are copied in order, so clickPosition points to the same item in the new
        // list. Every entry gets status "1", the full url goes to the HD field and the thumbnail
        // url goes to the LD field.
        for (int i = 0; i < attach.size(); i++) {
            PhotoResult photoResult = new PhotoResult();
            SugAttachInfo sugAttachInfo = attach.get(i);
            photoResult.setStatus("1");
            photoResult.setDownload(sugAttachInfo.getDownload());
            photoResult.setHdPhotoUrl(sugAttachInfo.getUrl());
            photoResult.setLdPhotoUrl(sugAttachInfo.getThumb_url());
            photoResult.setPhotoId(sugAttachInfo.getAttachId());
            photoResult.setPhotoName(sugAttachInfo.getName());
            photoResult.setSize(sugAttachInfo.getSize());
            lstImageLink.add(photoResult);
        }
        intent.putExtra("photoResult", lstImageLink);//多图
        intent.putExtra("position", clickPosition);//点击图片的位置
        context.startActivity(intent);
    }
}
