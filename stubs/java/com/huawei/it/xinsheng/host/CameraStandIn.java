/*
 * Stand-in for the device's camera, which cannot be had here: the QR scanner's preview shows the picture the
 * camera is pointed at (a frame every time the scanner asks).
 */
package com.huawei.it.xinsheng.host;

import android.graphics.Bitmap;

import com.huawei.it.xinsheng.app.mine.decoding.CameraFrameSource;

public class CameraStandIn extends CameraFrameSource {
    private final Bitmap picture;

    private CameraStandIn(Bitmap picture) {
        this.picture = picture;
    }

    /** Points the camera at the picture. */
    public static void pointAt(Bitmap picture) {
        set(new CameraStandIn(picture));
    }

    @Override
    public Frame nextFrame() {
        return Frame.fromBitmap(picture);
    }
}
