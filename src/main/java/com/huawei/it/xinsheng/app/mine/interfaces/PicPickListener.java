/*
 * Callback for picking a picture, either from the camera with a path string or from the album.
 */
package com.huawei.it.xinsheng.app.mine.interfaces;

public interface PicPickListener {
    void openCamera(String path);

    void openAlbum();
}
