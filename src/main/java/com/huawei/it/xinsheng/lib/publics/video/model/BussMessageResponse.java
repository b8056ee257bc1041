package com.huawei.it.xinsheng.lib.publics.video.model;

/**
 * Receives the raw replies a {@link BaseModel} gets.
 */
public interface BussMessageResponse {

    void onMessageResponse(String url, String response, int reqType);
}
