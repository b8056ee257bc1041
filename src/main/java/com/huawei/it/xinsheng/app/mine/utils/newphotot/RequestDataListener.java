package com.huawei.it.xinsheng.app.mine.utils.newphotot;

/**
 * Asked by PhotoFragment for more pictures next to the one with imageId, in a direction
 * (PhotoActivity.BEFORE or PhotoActivity.AFTER).
 */
public interface RequestDataListener {

    void whichRequest(String imageId, String direction);
}
